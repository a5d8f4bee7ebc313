package com.prilanor.fancykey.keybutton.cropwindow.handle;

import android.graphics.Rect;

import com.prilanor.fancykey.model.Edge;

/**
 * The center handle: moves the whole window, keeping its size, so that its center follows the
 * touch. The window stays inside the image rect and snaps to its sides within the snap radius.
 */
public class CenterResizeHelper extends ResizeHelper {

    public CenterResizeHelper() {
        super(null, null);
    }

    @Override
    public void updateCropWindow(float x, float y, Rect imageRect, float snapRadius) {
        float width = Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate();
        float height = Edge.BOTTOM.getCoordinate() - Edge.TOP.getCoordinate();
        float left = place(x - width / 2, width, imageRect.left, imageRect.right, snapRadius);
        float top = place(y - height / 2, height, imageRect.top, imageRect.bottom, snapRadius);
        Edge.LEFT.setCoordinate(left);
        Edge.RIGHT.setCoordinate(left + width);
        Edge.TOP.setCoordinate(top);
        Edge.BOTTOM.setCoordinate(top + height);
    }

    private static float place(float start, float size, float low, float high, float snapRadius) {
        if (start - low < snapRadius) {
            start = low;
        } else if (high - (start + size) < snapRadius) {
            start = high - size;
        }
        return Math.max(low, Math.min(start, high - size));
    }
}
