package com.prilanor.fancykey.keybutton.cropwindow.handle;

import com.prilanor.fancykey.model.Edge;

/**
 * The top or bottom handle: moves that edge only.
 */
public class HorizontalEdgeResizeHelper extends ResizeHelper {

    public HorizontalEdgeResizeHelper(Edge edge) {
        super(edge, null);
    }
}
