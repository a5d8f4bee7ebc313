/*
 * Holds the tip card's message and two buttons. The message text is set once here, while
 * EmojiAdapter attaches one shared click listener to both buttons on each bind.
 */
package com.prilanor.fancykey.extension.emoji;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.rey.material.widget.Button;

public class TipViewHolder extends RecyclerView.ViewHolder {

	public TextView message;
	public Button okButton;
	public Button cancelButton;

	final EmojiAdapter adapter;

	public TipViewHolder(EmojiAdapter adapter, View view) {

		super(view);
		this.adapter = adapter;
		message = (TextView) view.findViewById(R.id.tv_message);
		okButton = (Button) view.findViewById(R.id.ib_ok);
		cancelButton = (Button) view.findViewById(R.id.ib_cancel);
		// Relies on adapter.panel and its service being non-null when the holder is created.
		message.setText(adapter.panel.getService().getString(
				R.string.emoji_tip));
		
	}
}
