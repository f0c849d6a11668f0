/* Stand-in for the channel SDK's OAID callback. */
package com.brsdk.android.event;

public interface BROAIDListener {
    void onFinished(String oaid);
}
