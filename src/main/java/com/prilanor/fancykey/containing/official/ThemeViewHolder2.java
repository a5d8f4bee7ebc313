/*
 * Holds the views of one theme card, looked up once when the holder is created, so ThemeAdapter2
 * can set the title, thumbnail, chosen mark and download icon on each bind without searching the
 * layout again.
 */
package com.prilanor.fancykey.containing.official;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;

public class ThemeViewHolder2 extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView chosenIcon;
    public ImageView downloadIcon;
    public SimpleDraweeView thumbnail;
    final OfficialThemesFragment2 fragment;

    public ThemeViewHolder2(final OfficialThemesFragment2 fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        title = (TextView) itemView.findViewById(R.id.theme_name);
        thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.theme_image);
        chosenIcon = (ImageView) itemView.findViewById(R.id.theme_chosen);
        // Its visibility and click listener are set by the adapter on each bind.
        downloadIcon = (ImageView) itemView.findViewById(R.id.theme_download);
    }
}
