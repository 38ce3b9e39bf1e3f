package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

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

    public String product_Id;
    public String product_desc;
    public String product_name;
    public String app_name;

}
