package com.prilanor.fancykey.model;

import java.util.List;

/**
 * The app shortcut map read with Gson from the preference or the asset appLink.json:
 * {"data":[{"packageName":"...","tags":["...",...]},...]}.
 */
public class AppShortCutMapBean {
    private List<InnerData> data;

    public List<InnerData> getData() {
        return data;
    }

    /** One app and the keywords that lead to it. */
    public static class InnerData {
        private String packageName;
        private List<String> tags;

        public String getPackageName() {
            return packageName;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
