/*
 * Parse is a static factory that returns a new QynEnterLoginData on every call.
 */
package com.taltanor.qynlib.data;

public class QynEnterLoginData {
    public static QynEnterLoginData Parse(String json)
    {
        QynEnterLoginData enterLoginData = new QynEnterLoginData();
        return enterLoginData;
    }

}
