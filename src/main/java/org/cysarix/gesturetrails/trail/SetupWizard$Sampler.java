package org.cysarix.gesturetrails.trail;

/**
 * How a trail turns the finger's touch points into the points it draws (see the sampler
 * package).
 */
public enum SetupWizard$Sampler {
    /** A smooth curve through the touch points. */
    HERMITE,
    /** Points at a fixed distance from each other along the path. */
    EQUAL_DISTANCE,
    /** The touch points as they come. */
    TOUCH_DOTS,
    /** The touch points, each averaged with the one before. */
    SMOOTH_TOUCH_DOTS
}
