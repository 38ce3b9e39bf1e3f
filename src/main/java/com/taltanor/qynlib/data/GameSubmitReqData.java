/*
 * Turns a data-report JSON into typed public fields that MainActivityBase.SubmitData hands to
 * OnSubmitData. The constructor reads every key exactly once. It picks GetJsonInt, GetJsonLong or
 * GetJsonString per field to match the declared type, so each key's JSON value has to fit that
 * type. dataType names the event being reported, using the codes 1001 to 1010 in the nested
 * GameSubmitDateType. The Pay fields hold the purchase details.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

import org.json.JSONObject;

/**
 * Unity请求上报
 * dataType	int	true	数据类型
 * uid_sdk	String	true	用户的唯一id
 * uid_game	String	true	游戏内部账号uid，无则＂＂
 * roleID	String	否	角色编号
 * roleName	String	否	角色名字
 * roleLevel	String	否	角色等级
 * serverID	int	否	服编号
 * serverName	String	否	服名字
 * moneyNum	int	否	已拥有货币
 * vipLevel	int	否	Vip等级
 * vipExp	int	否	Vip经验
 * token	String	否	先不定义
 * createRoleTime	long	否	角色创建时间
 * updateRoleTime	long	否	角色升级或登录时
 * unionLevel	String	否	工会等级
 * unionID	String	否	工会ID
 * unionName	String	否	工会名称
 * unionLeaderName	String	否	工会会长名称
 * rolePower	int	否	角色战力
 * professionID	int	否	职业id
 * profession	String	否	职业
 * professionRoleID	String	否	转职后角色id
 * professionRoleName	String	否	转职后角色名称
 * sex	String	否	角色性别
 * loginTime	String	否	登录时间
 * loginExt	String	否	登录扩展
 * onlineTimeStage	int	否	在线时间
 * otherExt1	String	否	扩展
 * otherExt2	String	否	扩展
 * otherExt3	String	否	扩展

 * PayProductType	string	支付产品类型
 * PayProductName	string	支付产品名称
 * PayProductID	string	支付产品ID
 * PayProductCount	int	支付产品数量（不是金额）
 * PayChannel	string	支付渠道
 * PayCostType	string	支付货币
 * PayCostCount	int	支付费用
 * PayIsSuccess	boolean	是否支付成功
 */
public class GameSubmitReqData extends GameDataBase {
    /**
     * All fields are filled only here, and nothing in the class refills them, so a new instance is
     * built for each report string.
     */
    public GameSubmitReqData(String data)
    {
        JSONObject jsonObj = ParseJson(data);
        // Stored as read with no range check; it is expected to be one of the GameSubmitDateType
        // codes, such as 1003 for role creation or 1010 for a pay result.
        dataType = GetJsonInt(jsonObj, "dataType");
        uid_sdk = GetJsonString(jsonObj, "uid_sdk");
        uid_game = GetJsonString(jsonObj, "uid_game");
        roleID = GetJsonString(jsonObj, "roleID");
        roleName = GetJsonString(jsonObj, "roleName");
        // roleLevel is kept as a string, unlike serverID, moneyNum and the VIP values, which are
        // read as ints.
        roleLevel = GetJsonString(jsonObj, "roleLevel");
        serverID = GetJsonInt(jsonObj, "serverID");
        serverName = GetJsonString(jsonObj, "serverName");
        moneyNum = GetJsonInt(jsonObj, "moneyNum");
        vipLevel = GetJsonInt(jsonObj, "vipLevel");
        vipExp = GetJsonInt(jsonObj, "vipExp");
        token = GetJsonString(jsonObj, "token");
        // The two role times are read as longs, so values beyond the int range, such as
        // millisecond timestamps, are not cut short here.
        createRoleTime = GetJsonLong(jsonObj, "createRoleTime");
        updateRoleTime = GetJsonLong(jsonObj, "updateRoleTime");
        unionLevel = GetJsonString(jsonObj, "unionLevel");
        unionID = GetJsonString(jsonObj, "unionID");
        unionName = GetJsonString(jsonObj, "unionName");
        unionLeaderName = GetJsonString(jsonObj, "unionLeaderName");
        rolePower = GetJsonInt(jsonObj, "rolePower");
        professionID = GetJsonInt(jsonObj, "professionID");
        profession = GetJsonString(jsonObj, "profession");
        professionRoleID = GetJsonString(jsonObj, "professionRoleID");
        professionRoleName = GetJsonString(jsonObj, "professionRoleName");
        sex = GetJsonString(jsonObj, "sex");
        // The extToken key fills extToken, while the separate token key fills token, so both can
        // arrive in one report.
        extToken = GetJsonString(jsonObj, "extToken");
        loginExt = GetJsonString(jsonObj, "loginExt");
        // loginTime stays a string, not a number like the role times.
        loginTime = GetJsonString(jsonObj, "loginTime");
        onlineTimeStage = GetJsonInt(jsonObj, "onlineTimeStage");
        otherExt1 = GetJsonString(jsonObj, "otherExt1");
        otherExt2 = GetJsonString(jsonObj, "otherExt2");
        otherExt3 = GetJsonString(jsonObj, "otherExt3");

        PayProductType = GetJsonString(jsonObj, "PayProductType");
        PayProductName = GetJsonString(jsonObj, "PayProductName");
        PayProductID = GetJsonString(jsonObj, "PayProductID");
        PayProductCount = GetJsonInt(jsonObj, "PayProductCount");
        PayChannel = GetJsonString(jsonObj, "PayChannel");
        PayCostType = GetJsonString(jsonObj, "PayCostType");
        // Only the number 1 marks success. For example, 1 gives true, while 0, 2 or any other
        // value gives false.
        PayIsSuccess = GetJsonInt(jsonObj, "PayIsSuccess") == 1;
        // PayCostCount holds the charge, kept apart from PayProductCount, which counts items and
        // not money.
        PayCostCount = GetJsonInt(jsonObj, "PayCostCount");
    }


    /**
     * Report type code, compared against the GameSubmitDateType constants. Those are compile-time
     * constants, so they can be reached without an outer instance even though the nested class is
     * not static.
     */
    public int dataType;
    public String uid_sdk;

    public String uid_game;

    public String roleID;  // 角色编号
    public String roleName;  // 角色名字
    public String roleLevel;  // 角色等级
    public int serverID; // 服编号
    public String serverName;  // String	否	服名字
    public int moneyNum;  // int	否	已拥有货币
    public int vipLevel;  // int	否	Vip等级
    public int vipExp; // int	否	Vip经验
    public String token; // 先不定义
    public long createRoleTime; // 角色创建时间
    public long updateRoleTime; // 角色升级或登录时

    public String unionLevel; // 工会等级
    public String unionID; // 工会ID
    public String unionName; // 工会名称
    public String unionLeaderName;  // 工会会长名称

    public int rolePower;  // int	否	角色战力
    public int professionID;// int	否	职业id
    public String profession; // String	否	职业
    public String professionRoleID; // 转职后角色id
    public String professionRoleName; // 转职后角色名称
    public String sex; // String	否	角色性别
    public String loginTime; // String	否	登录时间
    public String loginExt; // String	否	登录扩展
    /**
     * Filled from the extToken key; the class comment above has no entry for it.
     */
    public String extToken;
    public int onlineTimeStage; // 在线时间
    public String otherExt1;  // 扩展
    public String otherExt2; // 扩展
    public String otherExt3; // 扩展

    public String PayProductType;	// 支付产品类型
    public String PayProductName; // 支付产品名称
    public String PayProductID; // 支付产品ID
    public int PayProductCount; // 支付产品数量（不是金额）
    public String PayChannel; // 支付渠道
    public String PayCostType; // 支付货币
    /**
     * Derived from an int in the constructor, not from a JSON boolean.
     */
    public boolean PayIsSuccess; // 是否支付成功
    public int PayCostCount; // 支付费用

    /**
     * 数据类型
     */
    public class GameSubmitDateType {
        /**
         * 上报类型-进入游戏
         */
        public static final int EnterGame = 1001; // 上报类型-进入游戏
        /**
         * 上报类型-连接游戏服
         */
        public static final int ConnectGameServer = 1002;
        /**
         * 上报类型-创建角色
         */
        public static final int CreateRole = 1003;
        /**
         * 上报类型-进入游戏世界
         */
        public static final int EnterGameServerWorld = 1004;

        /**
         * 上报类型-角色升级
         */
        public static final int LevelUp = 1005;
        /**
         * 上报类型-注销账号
         */
        public static final int LogoutAccount = 1006;
        /**
         * 上报类型-在线信息
         */
        public static final int OnlineInfo = 1007;

        /**
         * 上报类型-点击支付
         */
        public static final int ClickPay = 1008;

        /**
         * 上报类型-注册账号
         */
        public static final int RegisterAccount = 1009;

        /**
         * 上报类型-支付结果
         */
        public static final int PayResult = 1010;
    }
}
