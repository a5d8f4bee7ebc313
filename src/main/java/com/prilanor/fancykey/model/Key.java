package com.prilanor.fancykey.model;

/**
 * A character key as the input engine sees the layout: its box in pixels, the gap before it, its
 * labels, and where it sits in its row.
 */
public class Key {
    private int x;
    private int y;
    private int width;
    private int height;
    private int gap;
    private char[] labels;
    private int labelCount;
    /** 1 for the first key of a run, 2 for the last before a gap, 0 otherwise. */
    private int edgeFlags;
    private int rowNo;
    private int keyIndexInRow;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public char[] getLabels() {
        return labels;
    }

    public void setLabels(char[] labels) {
        this.labels = labels;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public void setEdgeFlags(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setRowNo(int rowNo) {
        this.rowNo = rowNo;
    }

    public void setKeyIndexInRow(int keyIndexInRow) {
        this.keyIndexInRow = keyIndexInRow;
    }
}
