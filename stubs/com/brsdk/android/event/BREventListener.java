// Stand-in for the channel SDK's result listener (not part of this project, not served).
package com.brsdk.android.event;

import com.brsdk.android.bean.BRSdkPay;
import com.brsdk.android.bean.BRSdkRole;
import com.brsdk.android.bean.BRSdkState;
import com.brsdk.android.bean.BRSdkUser;

public interface BREventListener {
    void onProtocolEnd(BRSdkState state);

    void onInitFinished(BRSdkState state);

    void onLoginFinished(BRSdkState state, BRSdkUser user);

    void onPayFinished(BRSdkState state, BRSdkPay paymentInfo);

    void onUpRoleFinished(BRSdkState state, BRSdkRole roleInfo);

    void onLogoutFinished(BRSdkState state);

    void onExitFinished(BRSdkState state);
}
