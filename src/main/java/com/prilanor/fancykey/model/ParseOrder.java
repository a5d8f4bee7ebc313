package com.prilanor.fancykey.model;

import com.prilanor.fancykey.controller.AccountManager;

/**
 * An order sent to the server (android_order): a gain (type true) or a spend of diamonds, with
 * what it was for as JSON text in project, e.g. {"theme":"blue"}.
 */
public class ParseOrder {
    private String account;
    private String androidId;
    private boolean type;
    private int values;
    private String project;

    /**
     * An order of the current account.
     */
    public ParseOrder() {
        this.account = AccountManager.INSTANCE.getAccount();
        this.androidId = AccountManager.INSTANCE.getAndroidId();
    }

    public ParseOrder(boolean type, int values, String project) {
        this();
        this.type = type;
        this.values = values;
        this.project = project;
    }

    public String getAccount() {
        return account;
    }

    public String getAndroidId() {
        return androidId;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public int getValues() {
        return values;
    }

    public void setValues(int values) {
        this.values = values;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }
}
