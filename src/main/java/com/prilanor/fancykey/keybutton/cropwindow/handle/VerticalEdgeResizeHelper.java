package com.prilanor.fancykey.keybutton.cropwindow.handle;

import com.prilanor.fancykey.model.Edge;

/**
 * The left or right handle: moves that edge only.
 */
public class VerticalEdgeResizeHelper extends ResizeHelper {

    public VerticalEdgeResizeHelper(Edge edge) {
        super(null, edge);
    }
}
