/*
 * Reads the login request JSON and keeps its LoginType number, meant to match one of the
 * LoginType_ constants 1 to 4.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

import org.json.JSONObject;

public class GameLoginReqData extends GameDataBase {
    /**
     * 0 is only the value before parsing; the constructor always overwrites it with whatever
     * GetJsonInt returns.
     */
    public int LoginType = 0;

    public GameLoginReqData(String data)
    {
        JSONObject jsonObj = ParseJson(data);
        LoginType = GetJsonInt(jsonObj, "LoginType");
    }

    private static final int LoginType_Editor = 1;
    private static final int LoginType_Normal = 2;
    private static final int LoginType_QQ = 3;
    private static final int LoginType_WEIXIN = 4;
}
