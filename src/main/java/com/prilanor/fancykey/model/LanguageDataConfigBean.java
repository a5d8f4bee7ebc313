package com.prilanor.fancykey.model;

/**
 * The config.json of a downloaded language pack, read with Gson; its version is compared with
 * the server's.
 */
public class LanguageDataConfigBean {
    private int version;

    public int getVersion() {
        return version;
    }
}
