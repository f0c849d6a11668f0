/*
 * Stand-in for the game channel's sign-in and billing SDK, which no registry serves. Each call
 * answers the registered listener on the main thread, posted, as the SDK's own screens would.
 * As a billing stand-in it answers every payment unpaid.
 */
package com.brsdk.android.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brsdk.android.bean.BRSdkPay;
import com.brsdk.android.bean.BRSdkRole;
import com.brsdk.android.bean.BRSdkState;
import com.brsdk.android.bean.BRSdkUser;
import com.brsdk.android.event.BREventListener;
import com.brsdk.android.event.BROAIDListener;

import java.util.UUID;
import java.util.function.Consumer;

public class BRSdkApi {
    private static final BRSdkApi INSTANCE = new BRSdkApi();
    private static final BRSdkState SUCCESS = new BRSdkState(BRSdkState.Code.success);

    private BREventListener listener;
    private String oaid;
    private BRSdkPay lastPay;
    private BRSdkRole lastRole;

    public static BRSdkApi getInstance() {
        return INSTANCE;
    }

    public void setEventListener(BREventListener listener) {
        this.listener = listener;
    }

    public void getOAID(BROAIDListener oaidListener) {
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
        }
        String id = oaid;
        post(() -> oaidListener.onFinished(id));
    }

    public void showProtocol() {
        answer(l -> l.onProtocolEnd(SUCCESS));
    }

    public void onInit() {
        answer(l -> l.onInitFinished(SUCCESS));
    }

    public void onLogin() {
        BRSdkUser user = new BRSdkUser(UUID.randomUUID().toString());
        answer(l -> l.onLoginFinished(SUCCESS, user));
    }

    public void onLogout() {
        answer(l -> l.onLogoutFinished(SUCCESS));
    }

    public void onExit() {
        answer(l -> l.onExitFinished(SUCCESS));
    }

    public void onPay(BRSdkPay pay) {
        lastPay = pay;
        answer(l -> l.onPayFinished(new BRSdkState(BRSdkState.Code.failure), pay));
    }

    public void onUpRole(BRSdkRole role) {
        lastRole = role;
        answer(l -> l.onUpRoleFinished(SUCCESS, role));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The last order received, for a test to read. */
    public BRSdkPay getLastPay() {
        return lastPay;
    }

    /** The last role received, for a test to read. */
    public BRSdkRole getLastRole() {
        return lastRole;
    }

    private void answer(Consumer<BREventListener> call) {
        BREventListener current = listener;
        post(() -> call.accept(current));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
