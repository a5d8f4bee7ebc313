package com.prilanor.fancykey.model;

import java.util.List;

/**
 * The server's list of language pack versions, read with Gson:
 * {"data":[{"shortName":"ko","version":4},...]}.
 */
public class LanguageVersionBean {
    private List<LanguageVersion> data;

    public List<LanguageVersion> getData() {
        return data;
    }

    /** The newest version of one language pack. */
    public static class LanguageVersion {
        private String shortName;
        private int version;

        public String getShortName() {
            return shortName;
        }

        public int getVersion() {
            return version;
        }
    }
}
