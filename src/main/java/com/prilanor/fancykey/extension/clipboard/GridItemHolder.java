/*
 * Holds the header row's TextView, found by its popup_text id, together with the adapter that
 * created this holder.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;

public class GridItemHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    final ClipboardAdapter adapter;

    public GridItemHolder(ClipboardAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        textView = (TextView) itemView.findViewById(R.id.popup_text);
    }
}
