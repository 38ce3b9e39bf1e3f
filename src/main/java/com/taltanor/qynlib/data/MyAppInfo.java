/*
 * An immutable holder for an app name fixed at construction, since there is no setter.
 */
package com.taltanor.qynlib.data;

public class MyAppInfo {
    private String appName;

    public MyAppInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
