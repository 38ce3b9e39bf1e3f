/*
 * Collects the string names and integer codes shared between the SDK bridge and its agent:
 * function names passed to SDKAgent.OnCall, JSON keys for request and login payloads, submit-data
 * event types, and the error codes that SDKInterface.SendResult returns to Unity. The nested
 * classes hold only constants and are never instantiated in the shown code.
 */
package com.taltanor.qynlib.sdk;

public class Def {
    /**
     * SendCall passes one of these names as the function argument, and SendResult echoes it back
     * under "function". The string values, including the spelling SubmmitData, are what travel
     * between the two sides.
     */
    public class SDKFunctions {
        static public final String SubmmitData = "SubmmitData";
        static public final String Init = "Init";
        static public final String Login = "Login";
        static public final String Pay = "Pay";
        static public final String SwitchAccount = "SwitchAccount";
        public static final String Logout = "Logout";
        public static final String AutoLogin = "AutoLogin";
        /**
         * 打开隐私页面
         */
        public static final String ShowPrivacy = "ShowPrivacy";
        public static final String DeleteAccount = "DeleteAccount";
        //苹果二次评论

        public static final String AppStoreReview="AppStoreReview";
    }

    /**
     * Some field names differ from their keys: good_id, good_name, good_price and currency_unit
     * map to g_id, g_name, g_price and c_unit, so payloads must use the string values.
     */
    public class ArgsKey {
        public static final String server_id = "server_id";
        public static final String server_name = "server_name";//*游戏服务器名
        public static final String time = "time";
        public static final String role_id = "role_id";//*游戏内角色ID
        public static final String role_name="role_name";//*游戏内角色名
        public static final String role_level="role_level";//*游戏内角色等级
        public static final String guild_id="guild_id";//*游戏角色所在公会ID
        public static final String guild_name="guild_name";//*游戏角色所在公会名
        public static final String role_vip="role_vip";//*游戏内VIP等级
        public static final String good_id="g_id";//游戏内道具ID
        public static final String good_name="g_name";//*游戏内道具名
        public static final String good_price="g_price";//*游戏内道具价格
        public static final String order_id="order_id";//*SDK订单ID
        public static final String currency_unit="c_unit";//游戏币名称

        public static final String pay_ext="pay_ext";//预留字段，透传字段

        public static final String extra="extra";//  扩展字段
    }
    public class LoginResultKey
    {
        public static final String token = "token";
        public static final String nick_name = "nick_name";
        public static final String open_id = "open_id";
        public static final String extra = "extra";
    }
    /**
     * InitAgent stores App_Open under event_type_key. EnterGame and EnterWorld share the value 1,
     * and CreateRole is 0.
     */
    public class SubmmitDataEvent
    {
        public static final String event_data_key = "event_data";
        public static final String event_type_key = "event_type";
        public static final String event_name_key = "event_name";
        public static final String event_account_first_key = "is_account_first";
        public static final String event_role_first_key = "is_role_first";
        public static final String point_type_key = "point";//json格式字符串

        public static final int EnterGame = 1;//打点登录入口点击(进入游戏)
        public static final int CreateRole = 0;//创建角色
        public static final int EnterWorld = 1;//打点登录入口点击(进世界)
        public static final int LevelUp = 2;//升级
        public static final int Register = 3;//注册打点
        public static final int LoginServer = 4;//登录服务器
        public static final int Pay = 5;//初次付费
        public static final int Buy_Fund = 6;//购买基金
        public static final int Join_Guild = 7;//加入行会
        public static final int World_Level_2 = 8;//困在荆棘城
        public static final int Buy_New_User_Package = 9;//购买新手礼包
        public static final int Vip = 10;//vip等级变化
        public static final int Active_Player = 11;//激活玩家
        public static final int App_Open = 12;    //应用启动
        public static final int Resources_Download_Finish = 13;   //资源下载完成
    }



    //---返回结果错误码--
    public static final int E_OK = 0;
    /**
     * These values are sent as error_code, and SendCall reports E_NOT_IMPLEMENT when the agent's
     * OnCall returns false.
     */
    public static final int E_FAILED = 1;
    public static final int E_CANCEL = 2;
    public static final int E_EXPECTION = 3;
    public static final int E_NOT_IMPLEMENT = 4;
}
