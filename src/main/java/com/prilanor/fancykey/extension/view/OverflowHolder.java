/*
 * Caches the emoji-capable label of an overflow row, found once in the overflow_view_item layout,
 * together with the adapter that created it.
 */
package com.prilanor.fancykey.extension.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fancykey.emoji.keyboard.korean.R;
import com.rockerhieu.emojicon.EmojiconTextView;

class OverflowHolder extends RecyclerView.ViewHolder {
    final OverflowAdapter adapter;
    EmojiconTextView nameView;

    public OverflowHolder(OverflowAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        nameView =  (EmojiconTextView) view.findViewById(R.id.overflow_name);
    }

}
