/*
 * Serializable pair of untyped values, one for landscape and one for portrait. The one-argument
 * constructor puts the same object in both slots, so a mutable value is shared by both
 * orientations.
 */
package com.prilanor.fancykey.model;

import java.io.Serializable;

public class OrientationBean implements Serializable {
    private Object landscape;
    public OrientationBean() {
    }

    public OrientationBean(Object length) {
        this.landscape = length;
        this.portrait = length;
    }

    public OrientationBean(Object landscape, Object portrait) {
        this.landscape = landscape;
        this.portrait = portrait;
    }

    public Object getLandscape() {
        return landscape;
    }

    public void setLandscape(Object landscape) {
        this.landscape = landscape;
    }

    public Object getPortrait() {
        return portrait;
    }

    public void setPortrait(Object portrait) {
        this.portrait = portrait;
    }

    private Object portrait;
}
