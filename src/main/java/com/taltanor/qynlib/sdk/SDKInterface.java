/*
 * Relays calls between Unity and a single static SDKAgent: SendCall parses a JSON argument string
 * and dispatches it to the agent, and SendResult packs a function name, error code and result into
 * JSON for Unity. InitAgent must run before any SendCall because agent starts out null, and it
 * also reports App_Open straight away. The GetJson helpers read optional fields, returning 0 or an
 * empty string when the object is null or the key is absent.
 */
package com.taltanor.qynlib.sdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInterface 
{
    static SDKAgent agent;

    /**
     * A missing key or a null object reads as 0, including the null that ParseJson returns for bad
     * input; a present value that can't be read as the requested type still throws.
     */
    public static int GetJsonInt(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject == null || !jsonObject.has(key))
            return 0;
        return jsonObject.getInt(key);
    }

    public static long GetJsonLong(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject == null || !jsonObject.has(key))
            return 0;
        return jsonObject.getLong(key);
    }

    public static String GetJsonString(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject == null || !jsonObject.has(key))
            return "";
        return jsonObject.getString(key);
    }

    static public void InitAgent(SDKAgent a)
    {
        agent = a;
        /*
         * 上报应用启动
         */
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Def.SubmmitDataEvent.event_type_key, Def.SubmmitDataEvent.App_Open);
        } catch (JSONException e) {
            Log.e("qsdk", e.getMessage());
            e.printStackTrace();
        }
        SendCall(Def.SDKFunctions.SubmmitData, jsonObject.toString());
    }

    /**
     * Strips only one leading U+FEFF, and null passes through unchanged.
     */
    public static String JSONTokener(String in)
    {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff"))
        {
            in = in.substring(1);
        }
        return in;
    }

    static public JSONObject ParseJson(String jsonStr)
    {
        try
        {
            // Null input becomes an empty object, while malformed text is logged and yields null,
            // which OnCall then receives as its args.
            if (jsonStr == null)
                jsonStr = "{}";
            return new JSONObject(JSONTokener(jsonStr));
        }
        catch (JSONException e)
        {
            Log.e("qsdk", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public static void SendCall(String function, String args)
    {
        // When OnCall returns false the caller still gets a reply: a result with E_NOT_IMPLEMENT
        // and a msg JSON body.
        if (!agent.OnCall(function, ParseJson(args)))
        {
            Log.w("SDK", "未实现接口" + function);
            JSONObject b = new JSONObject();
            try {
                b.put("msg", "interface is not implement");
            } catch (JSONException e) {
                Log.e("SDK", e.getMessage());
                e.printStackTrace();
            }
            SendResult(function, Def.E_NOT_IMPLEMENT, b.toString());
        }
    }

    public static void SendResult(String function, int errorCode, String result)
    {
        try
        {
            Log.i("qsdk", "send function result error_code: "+errorCode + " " + result);
            String tmp = result;
            if (tmp == null)
                tmp = "";
            // For example, SendResult("Pay", 4, "{\"msg\":\"x\"}") delivers
            // {"function":"Pay","result":"{\"msg\":\"x\"}","error_code":4} to
            // ReceiveFunctionResult on the SDKCallbackManager object, with result kept as a nested
            // string.
            JSONObject data = new JSONObject();
            data.put("function", function);
            data.put("result", tmp);
            data.put("error_code", errorCode);
            UnityPlayer.UnitySendMessage("SDKCallbackManager", "ReceiveFunctionResult", data.toString());
        }
        catch (JSONException e)
        {
            Log.e("qsdk", e.getMessage());
            e.printStackTrace();
        }
    }
}
