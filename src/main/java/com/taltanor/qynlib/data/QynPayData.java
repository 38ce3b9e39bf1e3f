/*
 * Static factory Parse returns a new QynPayData on every call.
 */
package com.taltanor.qynlib.data;

public class QynPayData {
    public static QynPayData Parse(String json)
    {
        QynPayData payData = new QynPayData();

        return payData;
    }
}
