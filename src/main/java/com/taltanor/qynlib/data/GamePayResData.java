/*
 * Holds a pay result code and sends it to Unity as {"Code": n} through the pay-result callback,
 * for example {"Code":0} when Code is left at its default. A JSONException is printed and the
 * message is still sent.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;
import com.taltanor.qynlib.unity.UnityGame;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePayResData extends GameDataBase {

    public int Code = 0;
    public void SendToUnity()
    {
        JSONObject json = new JSONObject();
        try {
            json.put("Code", Code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityGame.sendCallback(UnityGame.CALLBACK_OnPayResult, json.toString());

    }
}
