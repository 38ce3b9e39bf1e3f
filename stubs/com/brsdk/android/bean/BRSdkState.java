// Stand-in for the channel SDK's result state (not part of this project, not served).
package com.brsdk.android.bean;

public class BRSdkState {
    public enum Code { success, cancel, fail }

    private final Code code;
    private final String msg;

    public BRSdkState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Code getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
