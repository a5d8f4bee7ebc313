/*
 * Holds metadata for one keyboard language pack: its directory, names, layouts, related
 * directories, archive and dictionary names, size, download URL and downloaded flag. Two languages
 * are equal when their directory names match, with both null counting as a match, and hashCode
 * uses the same key so instances behave consistently in hash sets and maps. possibleEqual gives a
 * looser match by short name, and toString dumps every field as JSON through Gson.
 */
package com.prilanor.fancykey.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Language implements Serializable {
    private String dirName;
    private String label;
    private String shortName;
    private String showName;
    private String sort;
    /**
     * Both lists start empty rather than null. The getters return these same list objects, so
     * changes made by callers show up here, and the setters replace them without copying.
     */
    private List<String> layouts = new ArrayList<>();
    private List<String> relationDirs = new ArrayList<>();
    private boolean downloaded;
    private String zipName;
    private String languageSize;

    private String dicName;
    private String downloadUrl;

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getDicName() {
        return dicName;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<String> getLayouts() {
        return layouts;
    }

    public void setLayouts(List<String> layouts) {
        this.layouts = layouts;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public List<String> getRelationDirs() {
        return relationDirs;
    }

    public void setRelationDirs(List<String> relationDirs) {
        this.relationDirs = relationDirs;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain Language.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Language language = (Language) o;

        return !(dirName != null ? !dirName.equals(language.dirName) : language.dirName != null);
    }

    @Override
    public int hashCode() {
        return dirName != null ? dirName.hashCode() : 0;
    }

    public boolean possibleEqual(String candidateName) {
        // Matches when the short name equals the candidate or begins with it: short name "en_US"
        // matches "en" and "en_US" but not "us". A null short name, or a null or empty candidate,
        // always gives false.
        return this.shortName != null && !TextUtils.isEmpty(candidateName) && (this.shortName.equals(candidateName) || shortName.startsWith(candidateName));
    }

    @Override
    public String toString() {
        // A new Gson instance is built on every call.
        return new Gson().toJson(this);
    }
}
