/*
 * Listener called with h, s, hex and a when a color changes.
 */
package org.cysarix.colorpicker.callback;

public interface ColorChangeCallback {
    void onChanged(float h, float s, int hex, int a);
}
