/*
 * Carries a login result made of uid, token and optional extra key-value pairs. SendToUnity
 * serializes them into one JSON message for Unity through UnityGame.sendCallback with the
 * login-result callback id. Calls to SetExtendData must come before SendToUnity for their pairs to
 * be included.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;
import com.taltanor.qynlib.unity.UnityGame;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLoginResData extends GameDataBase {
    private String uid;
    private String token;
    private JSONObject extend;

    public GameLoginResData(String uid, String token)
    {
        this.uid = uid;
        this.token = token;
    }

    public void SetExtendData(String key, String value)
    {
        // Created on first use, so extend stays null until a pair is added and SendToUnity can
        // send "" instead.
        if (extend == null)
        {
            extend = new JSONObject();
        }
        try {
            extend.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void SendToUnity()
    {
        JSONObject json = new JSONObject();
        try {
            // With Android's org.json, putting a null value removes the key, so a null uid or
            // token is left out of the message.
            json.put("uid",this.uid);
            json.put("token",this.token);
            if (extend != null)
            {
                // The nested object goes out as a string: after SetExtendData("a","1") the message
                // holds "extend":"{\"a\":\"1\"}".
                json.put("extend", extend.toString());
            }
            else
            {
                json.put("extend", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so Unity may receive a partial object.
        UnityGame.sendCallback(UnityGame.CALLBACK_OnLoginResult, json.toString());


    }
}
