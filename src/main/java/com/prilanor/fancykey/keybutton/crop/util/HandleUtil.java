package com.prilanor.fancykey.keybutton.crop.util;

import android.content.res.Resources;
import android.util.Pair;

import com.prilanor.fancykey.controller.ResizeHandle;

/**
 * Finds which handle of the resize overlay's crop window a touch presses.
 */
public class HandleUtil {

    /**
     * The reset button as the overlay draws it, in dp: its right side 16 inside the window's right
     * edge, its top 8 below the window's top, 64 wide and 32 high.
     */
    private static final float RESET_RIGHT_INSET = 16;
    private static final float RESET_TOP_INSET = 8;
    private static final float RESET_WIDTH = 64;
    private static final float RESET_HEIGHT = 32;

    /**
     * The reset button wins, as it is drawn on top; then a corner, then an edge, each within
     * targetRadius; then the inside of the window, which moves it. A touch outside them all
     * presses nothing (null).
     */
    public static ResizeHandle getPressedHandle(float x, float y, float left, float top, float right, float bottom, float targetRadius) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        float resetRight = right - RESET_RIGHT_INSET * density;
        float resetTop = top + RESET_TOP_INSET * density;
        if (x >= resetRight - RESET_WIDTH * density && x <= resetRight && y >= resetTop && y <= resetTop + RESET_HEIGHT * density) {
            return ResizeHandle.RESET;
        }

        boolean nearLeft = Math.abs(x - left) <= targetRadius;
        boolean nearRight = Math.abs(x - right) <= targetRadius;
        boolean nearTop = Math.abs(y - top) <= targetRadius;
        boolean nearBottom = Math.abs(y - bottom) <= targetRadius;
        boolean betweenLeftAndRight = x > left && x < right;
        boolean betweenTopAndBottom = y > top && y < bottom;

        if (nearTop && nearLeft) {
            return ResizeHandle.TOP_LEFT;
        } else if (nearTop && nearRight) {
            return ResizeHandle.TOP_RIGHT;
        } else if (nearBottom && nearLeft) {
            return ResizeHandle.BOTTOM_LEFT;
        } else if (nearBottom && nearRight) {
            return ResizeHandle.BOTTOM_RIGHT;
        } else if (nearLeft && betweenTopAndBottom) {
            return ResizeHandle.LEFT;
        } else if (nearRight && betweenTopAndBottom) {
            return ResizeHandle.RIGHT;
        } else if (nearTop && betweenLeftAndRight) {
            return ResizeHandle.TOP;
        } else if (nearBottom && betweenLeftAndRight) {
            return ResizeHandle.BOTTOM;
        } else if (betweenLeftAndRight && betweenTopAndBottom) {
            return ResizeHandle.CENTER;
        }
        return null;
    }

    /**
     * How far the pressed handle lies from the touch, so that a drag moves the handle and not its
     * point to the finger: the corner, the edge (the other axis 0), the window's center, or
     * nothing for the reset button.
     */
    public static Pair<Float, Float> getOffset(ResizeHandle handle, float x, float y, float left, float top, float right, float bottom) {
        float offsetX = 0;
        float offsetY = 0;
        switch (handle) {
            case TOP_LEFT:
                offsetX = left - x;
                offsetY = top - y;
                break;
            case TOP_RIGHT:
                offsetX = right - x;
                offsetY = top - y;
                break;
            case BOTTOM_LEFT:
                offsetX = left - x;
                offsetY = bottom - y;
                break;
            case BOTTOM_RIGHT:
                offsetX = right - x;
                offsetY = bottom - y;
                break;
            case LEFT:
                offsetX = left - x;
                break;
            case RIGHT:
                offsetX = right - x;
                break;
            case TOP:
                offsetY = top - y;
                break;
            case BOTTOM:
                offsetY = bottom - y;
                break;
            case CENTER:
                offsetX = (left + right) / 2 - x;
                offsetY = (top + bottom) / 2 - y;
                break;
            case RESET:
                break;
        }
        return new Pair<Float, Float>(offsetX, offsetY);
    }
}
