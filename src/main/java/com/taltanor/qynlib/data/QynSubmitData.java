/*
 * Static factory Parse returns a new QynSubmitData on every call.
 */
package com.taltanor.qynlib.data;

public class QynSubmitData {

    public static QynSubmitData Parse(String json)
    {
        QynSubmitData submitData = new QynSubmitData();

        return submitData;
    }
}
