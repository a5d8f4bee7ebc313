/*
 * Row model for a downloadable language, copied from a Language by fromLanguage, plus a download
 * progress that starts at -1 for none. Equality and hash use only the directory name, null-safe,
 * so lookups and removals in LanguageAdapter treat items for one directory as the same row.
 */
package com.prilanor.fancykey.containing.language;

import android.text.TextUtils;

import com.prilanor.fancykey.model.Language;

public class LanguageItem {

    private String dirName;
    private String label;
    private String sort;
    private String languageSize;
    private String downloadUrl;
    /**
     * LanguageAdapter shows the start button for -1 and a progress bar for any other value.
     */
    private int progress = -1;

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getLanguageSize() {
        return languageSize;
    }

    public void setLanguageSize(String languageSize) {
        this.languageSize = languageSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Rows stand for languages, so two items with one directory name are the same row, like
     * Language's own identity.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LanguageItem && TextUtils.equals(dirName, ((LanguageItem) o).dirName);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null dirName hashes to 0, and two null names compare equal through
        // TextUtils.equals.
        return dirName == null ? 0 : dirName.hashCode();
    }

    /**
     * Progress is not copied, so a new item starts at -1.
     */
    public static LanguageItem fromLanguage(Language language) {
        LanguageItem languageItem = new LanguageItem();
        languageItem.setDirName(language.getDirName());
        languageItem.setLabel(language.getLabel());
        languageItem.setSort(language.getSort());
        languageItem.setLanguageSize(language.getLanguageSize());
        languageItem.setDownloadUrl(language.getDownloadUrl());
        return languageItem;
    }
}
