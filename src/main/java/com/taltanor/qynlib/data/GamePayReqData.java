/*
 * Turns the pay request JSON into public string fields, one per key, which MainActivityBase.Pay
 * passes to OnPay. Every value, including amount and the levels, is read with GetJsonString, so
 * code that needs numbers must convert them itself.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

import org.json.JSONObject;

/**
 * 参数	参数描述：
 * uid_sdk	sdk用户ID（游戏内唯一标识）
 * uid_game	游戏内用户ID（游戏内唯一标识）
 * sid
 * roleName
 * roleID
 * roleLevel
 * vipLevel 充值角色VIP等级（游戏内使用）
 * amount
 * serverName
 * app_order_Id
 * notify_Uri
 * app_Ext
 * 参数	参数描述
 * extToken
 */
public class GamePayReqData extends GameDataBase {
    public GamePayReqData(String data)
    {
        // Keys are matched exactly as written, so the sender must use the same mixed case, such as
        // app_order_Id and notify_Uri, for the values to land in these fields.
        JSONObject jsonObj = ParseJson(data);
        uid_sdk = GetJsonString(jsonObj, "uid_sdk");
        uid_game = GetJsonString(jsonObj, "uid_game");
        sid = GetJsonString(jsonObj, "sid");
        roleName = GetJsonString(jsonObj, "roleName");
        roleID = GetJsonString(jsonObj, "roleID");
        roleLevel = GetJsonString(jsonObj, "roleLevel");
        vipLevel = GetJsonString(jsonObj, "vipLevel");
        amount = GetJsonString(jsonObj, "amount");
        serverName = GetJsonString(jsonObj, "serverName");
        app_order_Id = GetJsonString(jsonObj, "app_order_Id");
        notify_Uri = GetJsonString(jsonObj, "notify_Uri");
        app_Ext = GetJsonString(jsonObj, "app_Ext");
        extToken = GetJsonString(jsonObj, "extToken");
        product_Id = GetJsonString(jsonObj, "product_Id");
        product_desc = GetJsonString(jsonObj, "product_desc");
        product_name = GetJsonString(jsonObj, "product_name");
        app_name = GetJsonString(jsonObj, "app_name");
    }

    public String uid_sdk;
    public String uid_game;
    public String sid;
    public String roleName;
    public String roleID;
    public String roleLevel;
    public String vipLevel; // 充值角色VIP等级（游戏内使用）
    public String amount;
    public String serverName;
    public String app_order_Id;
    public String notify_Uri;
    public String app_Ext;
    public String extToken;

    /**
     * The product and app fields are filled by the constructor as well, though the class comment
     * above does not list them.
     */
    public String product_Id;
    public String product_desc;
    public String product_name;
    public String app_name;

}
