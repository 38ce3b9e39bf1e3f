/*
 * Holds one public, static and mutable tag string for log output.
 */
package com.taltanor.qynlib.util;

public class GameLog {
    //输出日志的 Key
    public static String SQLogKey = "SQ_QYN";

}
