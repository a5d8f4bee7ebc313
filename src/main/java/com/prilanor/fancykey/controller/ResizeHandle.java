/*
 * Names the parts of a crop window that a touch can land on: four corners, four edges, the center
 * and a reset. Each part is bound to a resize helper. Callers pick a constant and call its
 * methods, which pass their arguments unchanged to that helper, so all of the behaviour lives in
 * the helper classes.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.graphics.Rect;

import com.prilanor.fancykey.keybutton.cropwindow.handle.CenterResizeHelper;
import com.prilanor.fancykey.keybutton.cropwindow.handle.CornerResizeHelper;
import com.prilanor.fancykey.keybutton.cropwindow.handle.HorizontalEdgeResizeHelper;
import com.prilanor.fancykey.keybutton.cropwindow.handle.ResetResizeHelper;
import com.prilanor.fancykey.keybutton.cropwindow.handle.ResizeHelper;
import com.prilanor.fancykey.keybutton.cropwindow.handle.VerticalEdgeResizeHelper;
import com.prilanor.fancykey.model.Edge;

/**
 * This enum specifies what type of handle a touch event is analysed to occur on
 */
public enum ResizeHandle {
    /**
     * Each constant builds its helper once, when the enum loads, so one helper instance is shared
     * by every use of that handle.
     */
    TOP_LEFT(new CornerResizeHelper(Edge.TOP, Edge.LEFT)),
    TOP_RIGHT(new CornerResizeHelper(Edge.TOP, Edge.RIGHT)),
    BOTTOM_LEFT(new CornerResizeHelper(Edge.BOTTOM, Edge.LEFT)),
    BOTTOM_RIGHT(new CornerResizeHelper(Edge.BOTTOM, Edge.RIGHT)),
    LEFT(new VerticalEdgeResizeHelper(Edge.LEFT)),
    TOP(new HorizontalEdgeResizeHelper(Edge.TOP)),
    RIGHT(new VerticalEdgeResizeHelper(Edge.RIGHT)),
    BOTTOM(new HorizontalEdgeResizeHelper(Edge.BOTTOM)),
    CENTER(new CenterResizeHelper()),
    RESET(new ResetResizeHelper());

    private ResizeHelper mHelper;
    ResizeHandle(ResizeHelper helper) {
        mHelper = helper;
    }

    public void updateCropWindow(float x, float y, Rect imageRect, float snapMargin) {
        mHelper.updateCropWindow(x, y, imageRect, snapMargin);
    }

    /**
     * This overload adds snapPadding, and its argument order differs from the four-argument form:
     * snapMargin comes before imageRect.
     */
    public void updateCropWindow(float left, float top, float snapMargin, Rect imageRect, float snapPadding) {
        mHelper.updateCropWindow(left, top, snapMargin, imageRect, snapPadding);
    }

    public void onAfterCropWindow(Context context) {
        mHelper.onAfterCropWindow(context);
    }
}
