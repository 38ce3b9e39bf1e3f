// Stand-in for the channel's sign-in and billing SDK (not part of this project, not served): every call
// answers the listener at once. A new listener is asked for the protocol on its first onInit; login signs
// in a new user; pay answers unpaid (fail) and exit answers cancel, unless setNextAnswer says otherwise.
package com.brsdk.android.core;

import android.content.Intent;
import android.util.Log;

import com.brsdk.android.bean.BRSdkPay;
import com.brsdk.android.bean.BRSdkRole;
import com.brsdk.android.bean.BRSdkState;
import com.brsdk.android.bean.BRSdkUser;
import com.brsdk.android.event.BREventListener;

import java.util.Arrays;
import java.util.UUID;

public class BRSdkApi {
    private static BRSdkApi instance;
    private BREventListener listener;
    private boolean protocolAccepted;
    private int users;
    private BRSdkState.Code nextAnswer;
    private BRSdkRole lastRole;
    private BRSdkPay lastPay;

    public static BRSdkApi getInstance() {
        if (instance == null)
            instance = new BRSdkApi();
        return instance;
    }

    public void setEventListener(BREventListener listener) {
        this.listener = listener;
        protocolAccepted = false;
    }

    /** The next call answers with code instead of its usual answer. */
    public void setNextAnswer(BRSdkState.Code code) {
        nextAnswer = code;
    }

    public BRSdkRole getLastRole() {
        return lastRole;
    }

    public BRSdkPay getLastPay() {
        return lastPay;
    }

    private BRSdkState answer(BRSdkState.Code usual) {
        BRSdkState.Code code = nextAnswer == null ? usual : nextAnswer;
        nextAnswer = null;
        return new BRSdkState(code, "channel " + code);
    }

    public void onInit() {
        if (protocolAccepted) {
            listener.onInitFinished(answer(BRSdkState.Code.success));
        } else {
            BRSdkState state = answer(BRSdkState.Code.success);
            protocolAccepted = state.getCode() == BRSdkState.Code.success;
            listener.onProtocolEnd(state);
        }
    }

    public void onLogin() {
        BRSdkState state = answer(BRSdkState.Code.success);
        BRSdkUser user = null;
        if (state.getCode() == BRSdkState.Code.success)
            user = new BRSdkUser("user" + (++users), UUID.randomUUID().toString());
        listener.onLoginFinished(state, user);
    }

    public void onUpRole(BRSdkRole role) {
        lastRole = role;
        listener.onUpRoleFinished(answer(BRSdkState.Code.success), role);
    }

    public void onPay(BRSdkPay pay) {
        lastPay = pay;
        listener.onPayFinished(answer(BRSdkState.Code.fail), pay);
    }

    public void onLogout() {
        listener.onLogoutFinished(answer(BRSdkState.Code.success));
    }

    public void onExit() {
        listener.onExitFinished(answer(BRSdkState.Code.cancel));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("BRSdk", "onActivityResult: " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("BRSdk", "onRequestPermissionsResult: " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
