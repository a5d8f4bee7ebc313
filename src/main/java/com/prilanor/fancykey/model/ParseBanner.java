package com.prilanor.fancykey.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A row of the server's banner list, kept by the afinal database layer in the table
 * "ParseBanner".
 */
@Table(name = "ParseBanner")
public class ParseBanner implements Serializable {
    @Id
    private int id;
    private String objectId;
    private String name;
    private String previewUrl;
    private boolean available;
    /** The server's extra info as JSON text; see getExtraInfoObject. */
    private String extraInfo;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The extra info parsed; empty when there is none, null when its text is not valid JSON.
     */
    public ParseExtraInfo getExtraInfoObject() {
        try {
            ParseExtraInfo info = new Gson().fromJson(extraInfo, ParseExtraInfo.class);
            return info != null ? info : new ParseExtraInfo();
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
