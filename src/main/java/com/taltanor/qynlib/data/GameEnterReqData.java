/*
 * Wraps the enter-login request JSON by handing the string to the base class parser, adding no
 * fields of its own.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

public class GameEnterReqData extends GameDataBase {
    public GameEnterReqData(String data)
    {
        ParseJson(data);
    }
    private final static int TryAutoLogin = 1;
    private final static int TryOpenNotice = 2;
}
