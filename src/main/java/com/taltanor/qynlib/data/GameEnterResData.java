/*
 * Parse returns a fresh instance filled from the JSON string by the base parser; the receiver
 * itself is not changed.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

public class GameEnterResData extends GameDataBase {
    public GameEnterResData Parse(String data)
    {
        GameEnterResData res = new GameEnterResData();
        res.ParseJson(data);

        return res;
    }
}
