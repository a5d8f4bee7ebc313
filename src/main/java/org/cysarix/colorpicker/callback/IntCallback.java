/*
 * Listener that receives a single selected int value.
 */
package org.cysarix.colorpicker.callback;

public interface IntCallback {
    void onSelected(int value);
}
