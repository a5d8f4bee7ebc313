/*
 * Row holder for one art item; it looks up its art_text TextView once at creation, so binding only
 * sets text, colors and the click listener.
 */
package com.prilanor.fancykey.extension.art;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;

public class ArtItemViewHolder extends RecyclerView.ViewHolder {
	TextView textView;
	public ArtItemViewHolder(View itemView) {
		super(itemView);
		textView = (TextView) itemView.findViewById(R.id.art_text);
	}

}
