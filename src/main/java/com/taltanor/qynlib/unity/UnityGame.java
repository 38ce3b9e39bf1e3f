/*
 * Forwards SDK results to Unity: sendCallback hands a method name and a string payload to
 * UnityPlayer.UnitySendMessage, always aimed at the game object named in CALLBACK_GAMEOBJECT_NAME.
 * The public constants are the method names passed as that first argument.
 */
package com.taltanor.qynlib.unity;

import com.unity3d.player.UnityPlayer;

public class UnityGame {
    private static String CALLBACK_GAMEOBJECT_NAME = "SDKCallbackManager";

    //统一和Unity交互的方法名，游戏中不要改，否则无法和Unity交互
    public static String CALLBACK_OnSwitchAccountResult = "OnSwitchAccountResult";//切换登录回调
    public static String CALLBACK_OnEnterResult = "OnEnterResult";//进入游戏回调
    public static String CALLBACK_OnLoginResult = "OnLoginResult";//登录回调
    public static String CALLBACK_OnPayResult = "OnPayResult";//支付回调
    public static String CALLBACK_OnLogoutAccountResult ="OnLogoutAccountResult";//注销回调
    public static String CALLBACK_OnPlatformMessage = "OnPlatformMessage";//平台消息

    public static void sendCallback(String methodName, String data)
    {
        try {
            // A null payload is sent as an empty string. Any exception from the Unity call is
            // swallowed, so a failed send gives the caller no signal.
            if(null == data){
                data = "";
            }
            UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME,methodName, data);
        } catch (Exception e) {}
    }


}
