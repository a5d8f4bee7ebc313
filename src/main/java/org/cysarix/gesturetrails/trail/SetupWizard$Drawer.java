package org.cysarix.gesturetrails.trail;

/**
 * What a trail draws at its points (see the drawer package).
 */
public enum SetupWizard$Drawer {
    /** A line through the points with round ends. */
    ROUND_LINE,
    SIMPLE_CIRCLE,
    SIMPLE_RECT,
    /** An image at each point. */
    BITMAP
}
