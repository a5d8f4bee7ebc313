/*
 * Holds the preview image of one button-style tile, inflated from customize_choose_item (the same
 * layout background tiles use), with the bg_image drawee looked up once per holder.
 */
package com.prilanor.fancykey.containing.chooser;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;

public class ButtonStyleViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView image;
    final ButtonStyleAdapter adapter;

    public ButtonStyleViewHolder(ButtonStyleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.image = (SimpleDraweeView) itemView.findViewById(R.id.bg_image);
    }
}
