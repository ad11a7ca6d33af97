/*
 * Holds a download outcome: a code and a user-facing message, starting as a failure with a generic
 * message until succeed or fail overwrites both.
 */
package com.elvator.calendar.view;

public class DownloadResult {
    public static final int sucCode = 0;
    
    public static final int failCode = 1;
    
    private int code = failCode;
    
    private String message = "下载失败，请稍后再试";

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public void succeed(String msg) {
        this.code = sucCode;
        this.message = msg;
    }

    public void fail(String msg) {
        this.code = failCode;
        this.message = msg;
    }

}
