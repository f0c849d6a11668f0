/*
 * Keeps a process-wide switch, on at start and set by isLog, that decides whether logD writes
 * debug logs. Also offers two static lookups of device identifiers from the system.
 */
package com.norteno.wsdyx.legend.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Logging switch and device ids shared by the activities.
 */
public class BaseSDKUtils {
    public static final String TAG = "Legend";
    private static boolean log = true;

    public static void isLog(boolean on) {
        log = on;
    }

    /**
     * While the switch is off, messages are dropped rather than held back.
     */
    public static void logD(String tag, String msg) {
        if (log) {
            Log.d(tag, msg);
        }
    }

    /** The Android id. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The Wi-Fi MAC address. */
    @SuppressLint("HardwareIds")
    public static String getLocalMac(Context context) {
        // Uses the application context, so the WifiManager comes from the app and not from the
        // caller's activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
