/*
 * Wraps org.json parsing and lookups so that bad input never throws. ParseJson gives null for
 * malformed text. Each getter returns 0 or an empty string for a null object, a missing key, or a
 * value that cannot be converted.
 */
package com.taltanor.qynlib.base;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDataBase {

    // 解析常用的JSON格式

    public JSONObject ParseJson(String jsonString){
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int GetJsonInt(JSONObject jo, String key){
        try {
            // For example, with {"a":"x"} and key a, getInt throws and the catch returns 0.
            if (null != jo && jo.has(key))
                return jo.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    public long GetJsonLong(JSONObject jo, String key){
        try {
            if (null != jo && jo.has(key))
                return jo.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    public String GetJsonString(JSONObject jo, String key){
        try {
            if (null != jo && jo.has(key))
                return jo.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }
}
