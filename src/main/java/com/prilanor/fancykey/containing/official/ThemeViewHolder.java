/*
 * Looks up the views of one theme card once per inflated item, so that ThemeAdapter can set the
 * image, name and both marks on every bind.
 */
package com.prilanor.fancykey.containing.official;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;

public class ThemeViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    /**
     * Fresco view: ThemeAdapter sets its placeholder through getHierarchy and loads the icon by
     * URI.
     */
    public SimpleDraweeView imageView;
    /**
     * Marks the applied theme outside edit mode, while topChosenIcon shows the selection state in
     * edit mode.
     */
    public ImageView chosenIcon;
    public ImageView topChosenIcon;
    final OfficialThemesFragment fragment;

    public ThemeViewHolder(OfficialThemesFragment cardAdapter, View itemView) {
        super(itemView);
        fragment = cardAdapter;
        this.nameView = (TextView) itemView.findViewById(R.id.theme_name);
        this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.theme_image);
        this.chosenIcon = (ImageView) itemView.findViewById(R.id.theme_chosen);
        this.topChosenIcon = (ImageView) itemView.findViewById(R.id.theme_top_chosen);
    }
}
