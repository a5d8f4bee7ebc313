/*
 * Mutable position, size, scale and alpha values, paired with the ImeSizeManager given at
 * construction.
 */
package com.prilanor.fancykey.controller;

public class LayoutBounds {
    public float x;
    public float y;
    public float width;
    public float height;
    public float scale;
    public float alpha;
    final ImeSizeManager sizeManager;

    public LayoutBounds(ImeSizeManager sizeManager) {
        this.sizeManager = sizeManager;

    }
}
