/*
 * Holds the views of one ad row in the emoji grid. EmojiAdapter shows the icon, title and rating
 * once the panel has campaigns, and the progress bar until then.
 */
package com.prilanor.fancykey.extension.emoji;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;

public class AdViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Shown in place of the other three views while the panel has no ad campaigns. EmojiAdapter
	 * switches visibility between the two states on each bind.
	 */
	ProgressBar progress;
	SimpleDraweeView icon;
	TextView title;
	RatingBar rating;

	final EmojiAdapter adapter;

	public AdViewHolder(EmojiAdapter adapter, View view) {

		super(view);

		this.adapter = adapter;
		icon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
		title = (TextView) view.findViewById(R.id.tv_main_title);
		rating = (RatingBar) view.findViewById(R.id.mobista_wall_ratingbar);
		progress = (ProgressBar) view.findViewById(R.id.pb_loading);
	}
}
