package com.prilanor.fancykey.model;

/**
 * The error a chest cloud function answers with, read with Gson: {"code":1,"msg":"..."}.
 */
public class ChestErrorResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
