package com.prilanor.fancykey.keybutton.cropwindow.handle;

import com.prilanor.fancykey.model.Edge;

/**
 * A corner handle: moves one horizontal and one vertical edge.
 */
public class CornerResizeHelper extends ResizeHelper {

    public CornerResizeHelper(Edge horizontalEdge, Edge verticalEdge) {
        super(horizontalEdge, verticalEdge);
    }
}
