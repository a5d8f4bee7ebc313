package com.prilanor.fancykey.model;

import com.google.gson.Gson;

/**
 * The tap effect chosen for a theme and its tint colour, stored in the preferences as the JSON
 * that toString gives.
 */
public class TapFxBean {
    private String name;
    private int color;

    public TapFxBean(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    /** The bean as JSON, e.g. {"name":"circle","color":0}. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
