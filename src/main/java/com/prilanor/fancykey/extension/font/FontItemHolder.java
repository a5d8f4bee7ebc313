/*
 * Caches the name label and selected-tick image of a font row, found once in the font_view_item
 * layout, so FontAdapter can fill them on each bind; it also keeps the creating adapter.
 */
package com.prilanor.fancykey.extension.font;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;

public class FontItemHolder extends RecyclerView.ViewHolder {
    final FontAdapter adapter;
    public ImageView chosenIcon;
    public TextView nameView;
    public FontItemHolder(FontAdapter owner, View v) {
        super(v);
        adapter = owner;
        nameView = (TextView) v.findViewById(R.id.font_name);
        chosenIcon = (ImageView) v.findViewById(R.id.font_chosen);
    }
}
