/*
 * Caches one grid cell's container and label view for reuse.
 */
package com.prilanor.fancykey.keybutton;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class GridViewHolder {
    public RelativeLayout container;
    public TextView label;
}
