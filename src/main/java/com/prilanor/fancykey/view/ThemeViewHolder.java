/*
 * Holds the three views of a theme item, each looked up once by id: a Fresco image for the theme
 * and two image views named for the chosen and download states.
 */
package com.prilanor.fancykey.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;

public class ThemeViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView themeImage;

    public ImageView chosenIndicator;
    public ImageView downloadIndicator;
    public ThemeViewHolder(View itemView) {
        super(itemView);
        themeImage = (SimpleDraweeView) itemView.findViewById(R.id.theme_image);
        chosenIndicator = (ImageView) itemView.findViewById(R.id.theme_chosen);
        downloadIndicator = (ImageView) itemView.findViewById(R.id.theme_download);
    }
}
