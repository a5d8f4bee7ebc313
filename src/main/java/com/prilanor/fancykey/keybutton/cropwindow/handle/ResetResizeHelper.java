package com.prilanor.fancykey.keybutton.cropwindow.handle;

import android.content.Context;
import android.graphics.Rect;

import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.model.Edge;

/**
 * The reset button: dragging moves nothing, and on release the window goes back to the default
 * keyboard size (full width, default height, no padding), which is then reported as the new
 * bounds.
 */
public class ResetResizeHelper extends ResizeHelper {

    public ResetResizeHelper() {
        super(null, null);
    }

    @Override
    public void onAfterCropWindow(Context context) {
        Rect maxRect = ImeSizeManager.INSTANCE.getMaxImeRect();
        Edge.LEFT.setCoordinate(maxRect.left);
        Edge.RIGHT.setCoordinate(maxRect.right);
        Edge.BOTTOM.setCoordinate(maxRect.bottom);
        Edge.TOP.setCoordinate(maxRect.bottom - ImeSizeManager.INSTANCE.getSupposeKeyboardHeight());
    }
}
