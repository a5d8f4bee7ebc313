/*
 * Checked exception that pairs a message with an integer error code, which stays 0 unless a
 * constructor or setErrorCode assigns another.
 */
package com.prilanor.fancykey.https;

public class BaseShowOffException extends Exception {
    protected int errorCode = 0; // default error

    /**
     * Leaves errorCode at 0 and supplies a fixed message.
     */
    public BaseShowOffException() {
        super("default error, no msg");
    }

    public BaseShowOffException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public BaseShowOffException(String string, Throwable throwable, int errorCode) {
        super(string, throwable);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
