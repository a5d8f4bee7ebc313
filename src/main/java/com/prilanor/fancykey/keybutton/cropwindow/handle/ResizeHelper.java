package com.prilanor.fancykey.keybutton.cropwindow.handle;

import android.content.Context;
import android.graphics.Rect;

import com.prilanor.fancykey.model.Edge;
import com.prilanor.fancykey.popup.edgepair.EdgePair;

/**
 * Moves the edges of the resize overlay's crop window for one handle. A moved edge stays inside
 * the image rect and at least the minimum size away from its opposite edge, and it snaps to the
 * image rect's side when it comes within the snap radius of it.
 */
public abstract class ResizeHelper {
    /**
     * The edges the handle moves: first is TOP or BOTTOM, second LEFT or RIGHT; either is null
     * when the handle moves no edge of that direction.
     */
    private final EdgePair edges;

    ResizeHelper(Edge horizontalEdge, Edge verticalEdge) {
        this.edges = new EdgePair(horizontalEdge, verticalEdge);
    }

    public void updateCropWindow(float x, float y, Rect imageRect, float snapRadius) {
        Edge horizontalEdge = edges.first;
        Edge verticalEdge = edges.second;
        if (horizontalEdge != null) {
            moveEdge(horizontalEdge, y, imageRect, snapRadius);
        }
        if (verticalEdge != null) {
            moveEdge(verticalEdge, x, imageRect, snapRadius);
        }
    }

    /**
     * Moves the edges as above, then keeps width / height at aspectRatio: for a corner or a top or
     * bottom edge the width follows the height (the other vertical edge stays), for a left or right
     * edge the bottom follows the width.
     */
    public void updateCropWindow(float x, float y, float aspectRatio, Rect imageRect, float snapRadius) {
        updateCropWindow(x, y, imageRect, snapRadius);
        Edge horizontalEdge = edges.first;
        Edge verticalEdge = edges.second;
        if (horizontalEdge != null) {
            float width = (Edge.BOTTOM.getCoordinate() - Edge.TOP.getCoordinate()) * aspectRatio;
            if (verticalEdge == Edge.LEFT) {
                Edge.LEFT.setCoordinate(Math.max(imageRect.left, Edge.RIGHT.getCoordinate() - width));
            } else {
                Edge.RIGHT.setCoordinate(Math.min(imageRect.right, Edge.LEFT.getCoordinate() + width));
            }
        } else if (verticalEdge != null) {
            float height = (Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate()) / aspectRatio;
            Edge.BOTTOM.setCoordinate(Math.min(imageRect.bottom, Edge.TOP.getCoordinate() + height));
        }
    }

    /**
     * Runs when the finger lifts, before the new bounds are reported. Nothing by default.
     */
    public void onAfterCropWindow(Context context) {
    }

    private static void moveEdge(Edge edge, float position, Rect rect, float snapRadius) {
        float low;
        float high;
        float side;
        switch (edge) {
            case LEFT:
                side = low = rect.left;
                high = Edge.RIGHT.getCoordinate() - edge.getMinWidth();
                break;
            case RIGHT:
                low = Edge.LEFT.getCoordinate() + edge.getMinWidth();
                side = high = rect.right;
                break;
            case TOP:
                side = low = rect.top;
                high = Edge.BOTTOM.getCoordinate() - edge.getMinHeight();
                break;
            default:
                low = Edge.TOP.getCoordinate() + edge.getMinHeight();
                side = high = rect.bottom;
                break;
        }
        if (Math.abs(position - side) < snapRadius) {
            position = side;
        }
        edge.setCoordinate(Math.max(low, Math.min(position, high)));
    }
}
