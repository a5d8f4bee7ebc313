/*
 * Holds the name, image, chosen and download views of one theme grid cell, looked up once when the
 * holder is built, plus the activity it belongs to.
 */
package com.prilanor.fancykey.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;

public class ThemeViewHolder2 extends RecyclerView.ViewHolder {

    final MoreCustomizedThemeActivity activity;

    public ThemeViewHolder2(MoreCustomizedThemeActivity activity, View view) {
        super(view);
        this.activity = activity;
        themeName = (TextView) view.findViewById(R.id.theme_name);
        themeImage = (SimpleDraweeView) view.findViewById(R.id.theme_image);
        chosenIcon = (ImageView) view.findViewById(R.id.theme_chosen);
        downloadIcon = (ImageView) view.findViewById(R.id.theme_download);
        // The name label starts hidden, leaving only the image and icons visible.
        themeName.setVisibility(View.GONE);
    }

    public TextView themeName;
    public SimpleDraweeView themeImage;
    public ImageView chosenIcon;
    public ImageView downloadIcon;
}
