/*
 * Bridges the game's QCSDK layer to the BRSdk channel API. initSDK forwards activity results and
 * permission results from QCSDK to BRSdkApi, registers one event listener and then starts init.
 * Later login, pay, role submission, logout and exit calls go to BRSdkApi, and their outcomes come
 * back through that listener, which reports to QCSDK as numeric result codes or as a login JSON.
 * The isLogin flag is set by the login callback and cleared by logout and exit. pay and
 * submitExtraData do nothing while it is false.
 */
package com.selvovia.sdk;

import android.content.Intent;

import com.brsdk.android.bean.BRSdkPay;
import com.brsdk.android.bean.BRSdkRole;
import com.brsdk.android.bean.BRSdkState;
import com.brsdk.android.bean.BRSdkUser;
import com.brsdk.android.core.BRSdkApi;
import com.brsdk.android.event.BREventListener;
import com.selvovia.sdk.entity.PayParams;
import com.selvovia.sdk.entity.SDKParams;
import com.selvovia.sdk.entity.UserExtraData;
import com.selvovia.sdk.log.Log;
import com.selvovia.sdk.verify.QCProxy;

import org.json.JSONObject;

/**
 * 海趣游渠道
 */
public class HaiQuYouSDK {

    /**
     * Single shared instance, created on the first getInstance call and reused after that.
     */
    private static HaiQuYouSDK instance;

    private static final String TAG = "QCSDK";

    /**
     * Login state shared between the listener callbacks and the pay and role calls. It starts
     * false, so those calls are skipped until a login succeeds.
     */
    private boolean isLogin = false;

    public static HaiQuYouSDK getInstance() {
        if(null == instance)
            instance = new HaiQuYouSDK();
        return instance;
    }

    public void initSDK(SDKParams params){
        try {
            /// 初始化配置
            QCSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    BRSdkApi.getInstance().onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    BRSdkApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });

            initHaiQuYouSDK();
        }
        catch (Exception e)
        {
            // Any exception during setup is only printed. The caller gets no error result from
            // here.
            e.printStackTrace();
        }
    }

    /**
     * 初始化HaiQuYou SDK
     */
    private void initHaiQuYouSDK(){
        // The listener is registered before the onInit call below, so events produced by
        // initialization have a receiver.
        BRSdkApi.getInstance().setEventListener(new BREventListener() {

            @Override
            public void onProtocolEnd(BRSdkState state) {
                // Once the protocol is accepted, init is started again. For any other state
                // nothing is reported to QCSDK.
                if(state.getCode()== BRSdkState.Code.success) {
                    Log.i(TAG, "agree protocol. begin init!");
                    BRSdkApi.getInstance().onInit();
                }
            }


            @Override
            public void onInitFinished(BRSdkState state) {
                if(state.getCode()==BRSdkState.Code.success){
                    Log.i(TAG, "init success.");
                    // The init outcome goes to QCSDK as code 1 on success and code 2 otherwise.
                    QCSDK.getInstance().onResult(1, "init success");
                }
                else {
                    Log.i(TAG, "init failed.");
                    QCSDK.getInstance().onResult(2, "init failed");
                }
            }


            @Override
            public void onLoginFinished(BRSdkState state, BRSdkUser user) {
                if(state.getCode()==BRSdkState.Code.success){
                    Log.i(TAG, "login success. userId="+user.getUid());
                    isLogin = true;
                    try {
                        // A successful login is passed on as a JSON string with the keys userId
                        // and token.
                        JSONObject json = new JSONObject();
                        json.put("userId", user.getUid());
                        json.put("token", user.getToken());

                        QCSDK.getInstance().onLoginResult(json.toString());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else {
                    // A failed login passes the channel's own message to QCSDK under code 5.
                    QCSDK.getInstance().onResult(5, state.getMsg());
                }
            }


            @Override
            public void onPayFinished(BRSdkState state, BRSdkPay paymentInfo) {
                // Cancel is kept apart from failure: success reports 10, cancel reports 33 and
                // every other state reports 11.
                if(state.getCode()==BRSdkState.Code.success){
                    Log.i(TAG, "pay success.");
                    QCSDK.getInstance().onResult(10, "pay success");
                }
                else if(state.getCode()==BRSdkState.Code.cancel){
                    Log.i(TAG, "pay cancel.");
                    QCSDK.getInstance().onResult(33, "pay cancel");
                }
                else {
                    Log.i(TAG, "pay fail.");
                    QCSDK.getInstance().onResult(11, "pay fail");
                }
            }


            @Override
            public void onUpRoleFinished(BRSdkState state, BRSdkRole roleInfo) {
                if(state.getCode()==BRSdkState.Code.success){
                    Log.i(TAG, "submit role info success.");
                }
                else {
                    Log.i(TAG, "submit role info fail.");
                }
            }


            @Override
            public void onLogoutFinished(BRSdkState state) {
                if(state.getCode()==BRSdkState.Code.success){
                    Log.i(TAG, "logout success");
                    // Clearing isLogin here makes later pay and role calls return early until the
                    // next successful login.
                    isLogin = false;
                    QCSDK.getInstance().onLogout();
                }
                else {
                    Log.i(TAG, "logout fail");
                    QCSDK.getInstance().onResult(9,"logout fail");
                }
            }


            @Override
            public void onExitFinished(BRSdkState state) {
                if(state.getCode()==BRSdkState.Code.success){
                    Log.i(TAG, "exit success.");
                    isLogin = false;
                    // A successful exit finishes the QCSDK context activity and then ends the
                    // process with System.exit(0). Cancel and failure only write a log line.
                    QCSDK.getInstance().getContext().finish();
                    System.exit(0);
                }
                else if(state.getCode()==BRSdkState.Code.cancel){
                    Log.i(TAG, "exit cancel.");
                }
                else {
                    Log.i(TAG, "exit fail.");
                }
            }
        });

        BRSdkApi.getInstance().onInit();
    }

    /**
     * 登录
     */
    public void login(){
        try {
            BRSdkApi.getInstance().onLogin();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 提交角色数据
     */
    public void submitExtraData(UserExtraData data) {
        // Role data is dropped, with only a log line, while no login has succeeded.
        if (!isLogin) {
            Log.i(TAG, "submit role info fail. not login.");
            return;
        }

        BRSdkRole.Event eventType = BRSdkRole.Event.unknown;
        // Data types 1 to 4 map to create, online, levelUp and offline. Any other value keeps the
        // unknown event.
        switch (data.getDataType()) {
            case 1:
                eventType = BRSdkRole.Event.create;
                break;
            case 2:
                eventType = BRSdkRole.Event.online;
                break;
            case 3:
                eventType = BRSdkRole.Event.levelUp;
                break;
            case 4:
                eventType = BRSdkRole.Event.offline;
                break;
        }

        BRSdkRole.Gender gender = BRSdkRole.Gender.unknown;
        // Gender 0 becomes male and 1 becomes female. Any other value stays unknown.
        if (0 == data.getRoleGender()) {
            gender = BRSdkRole.Gender.male;
        } else if (1 == data.getRoleGender()) {
            gender = BRSdkRole.Gender.female;
        }

        BRSdkRole role = new BRSdkRole();
        role.setRoleId(data.getRoleID());
        role.setRoleName(data.getRoleName());
        role.setRoleLevel(data.getRoleLevel());
        // Server ID and create time are turned into strings by adding an empty string, so 1001
        // becomes "1001".
        role.setServerId(data.getServerID() + "");
        role.setServerName(data.getServerName());
        // Balance and reincarnation are sent as empty strings. The other role fields are copied
        // from the caller's data.
        role.setBalance("");
        role.setCreateTime(data.getRoleCreateTime() + "");
        role.setPartyId(data.getPartyID());
        role.setPartyName(data.getPartyName());
        role.setVipLevel(data.getVip());
        role.setRolePower(data.getPower());
        role.setRoleEvent(eventType);
        role.setReincarnation("");
        role.setProfession(data.getProfessionName());
        role.setGender(gender);

        // The outcome arrives in onUpRoleFinished, which only logs it.
        BRSdkApi.getInstance().onUpRole(role);
    }

    /**
     * 充值
     */
    public void pay(PayParams params) {
        try {
            // This check is inside the try. A pay request made before login returns without any
            // pay result being reported to QCSDK.
            if (!isLogin) {
                Log.i(TAG, "pay fail. not login.");
                return;
            }

            // The price and 100.0F go through QCProxy.mul, and its int result is the product price
            // sent to the channel.
            int price = QCProxy.mul(params.getPrice(), 100.0F);  // * 100

            BRSdkPay payInfo = new BRSdkPay();
            // The order ID goes in the ext info field. Count, exchange ratio and role level are
            // turned into strings.
            payInfo.setExtInfo(params.getOrderID());
            payInfo.setProductId(params.getProductId());
            payInfo.setProductName(params.getProductName());
            payInfo.setProductDesc(params.getProductDesc());
            payInfo.setProductCount(params.getBuyNum() + "");
            payInfo.setProductPrice(price);
            payInfo.setCurrencyName("");

            payInfo.setExchangeRate(params.getRatio() + "");
            payInfo.setRoleId(params.getRoleId());
            payInfo.setRoleName(params.getRoleName());
            payInfo.setServerId(params.getServerId());
            payInfo.setServerName(params.getServerName());
            payInfo.setRoleLevel(params.getRoleLevel() + "");

            // The result is delivered to onPayFinished, which maps it to a result code.
            BRSdkApi.getInstance().onPay(payInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 登出
     */
    public void logout() {
        try {
            // The result arrives in onLogoutFinished, which clears isLogin only on success.
            BRSdkApi.getInstance().onLogout();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 离开
     */
    public void exit() {
        try {
            // The result arrives in onExitFinished, and only a success there ends the process.
            BRSdkApi.getInstance().onExit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
