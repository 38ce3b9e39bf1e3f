/*
 * Static factory Parse returns a new QynLoginData on every call.
 */
package com.taltanor.qynlib.data;

public class QynLoginData {
    public static QynLoginData Parse(String json)
    {
        QynLoginData loginData = new QynLoginData();
        return loginData;
    }
}
