/*
 * Holds one history card's TextView, found by its art_text id, together with the adapter that
 * created this holder.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;

public class ItemHolder extends RecyclerView.ViewHolder {
    TextView textView;
    final ClipboardAdapter adapter;

    public ItemHolder(ClipboardAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        textView = (TextView) itemView.findViewById(R.id.art_text);
    }
}
