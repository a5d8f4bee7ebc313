/*
 * Holds one grid tile's three views: the theme or ad image, the mark on the selected theme, and
 * the corner badge shown once an ad image loads. All three are looked up once per inflated item.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;

class ThemeViewHolder extends RecyclerView.ViewHolder {

    final ThemeAdapter adapter;
    SimpleDraweeView cardImage;
    ImageView chosenMark;
    ImageView nativeAdCorner;

    public ThemeViewHolder(ThemeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        cardImage = (SimpleDraweeView) itemView.findViewById(R.id.card_image);
        chosenMark = (ImageView) itemView.findViewById(R.id.theme_chosen);
        nativeAdCorner = (ImageView) itemView.findViewById(R.id.native_ad_corner);

    }
}
