/*
 * Single-method callback interface that is handed an int index.
 */
package org.cysarix.fancytabbar.listener;

public interface IndexListener {
    void onIndex(int index);
}
