/*
 * Carries one word's fields, filled only through setters. With no getters, they are read by
 * whatever serializes the object, such as Gson, which reads fields directly.
 */
package com.prilanor.fancykey.model;

/**
 * One word of Android's user dictionary (UserDictionary.Words), mirrored to the preferences as
 * JSON.
 */
public class UserDictionary {
    private int id;
    private String word;
    private String shortcut;
    private String app;
    /**
     * frequency and id default to 0 until set.
     */
    private int frequency;
    private String locale;

    public void setId(int id) {
        this.id = id;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
