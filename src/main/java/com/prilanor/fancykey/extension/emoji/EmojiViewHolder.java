/*
 * Holds the single EmojiconTextView of one emoji cell. EmojiAdapter sets its text or image span,
 * size, color and click handler on each bind.
 */
package com.prilanor.fancykey.extension.emoji;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fancykey.emoji.keyboard.korean.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public class EmojiViewHolder extends RecyclerView.ViewHolder {

	public EmojiconTextView emojiView;

	final EmojiAdapter adapter;

	public EmojiViewHolder(EmojiAdapter adapter, View view) {

		super(view);

		this.adapter = adapter;
		emojiView = (EmojiconTextView) view.findViewById(R.id.emoji_icon);
		
	}
}
