package com.prilanor.fancykey.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;
import com.rey.material.widget.ProgressView;

/**
 * Holds one item of a customiser page: its picture, lock badge and download progress. The
 * choosers keep a download's progress in degrees: 0 means idle, 360 done, anything between
 * shows the ring. The context is the chooser's, as its adapters pass it.
 */
public class ThemeViewHolder3 extends RecyclerView.ViewHolder {

    public SimpleDraweeView background;
    public ImageView lockIcon;
    public ProgressView downloadProgress;

    public ThemeViewHolder3(View view, Context context) {
        super(view);
        background = (SimpleDraweeView) view.findViewById(R.id.bg_image);
        lockIcon = (ImageView) view.findViewById(R.id.lock_icon);
        downloadProgress = (ProgressView) view.findViewById(R.id.download_progress);
    }

    public void updateProgress(float degrees) {
        if (degrees > 0.0F && degrees < 360.0F) {
            downloadProgress.setVisibility(View.VISIBLE);
            downloadProgress.setProgress(degrees / 360.0F);
        } else {
            downloadProgress.setVisibility(View.GONE);
        }
    }
}
