/*
 * Holds the single text label of a KeyCustomAdapter row, found by android.R.id.text1, and styles
 * it with the regular Roboto typeface at 12 sp.
 */
package com.prilanor.fancykey.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilanor.robot.font.RobotoTextView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    final KeyCustomAdapter owner;
    /**
     * The label showing this item's text.
     */
    public TextView label;

    public ItemViewHolder(KeyCustomAdapter owner, View view) {
        super(view);
        this.owner = owner;
        label = (TextView) view.findViewById(android.R.id.text1);
        label.setTypeface(RobotoTextView.regularTypeface);
        label.setTextSize(12f);
    }

}
