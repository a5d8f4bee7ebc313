/*
 * Callback that GestureTracker calls on each timed frame while trails exist.
 */
package org.cysarix.gesturetrails.trail;

public interface FrameCallback {
   void onFrame();
}
