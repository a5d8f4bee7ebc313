/*
 * Holds the tip card's message and its ok and cancel buttons; FontAdapter attaches both listeners.
 * The message comes from the font_tip string, reached through the adapter's panel, and is set once
 * here rather than on each bind.
 */
package com.prilanor.fancykey.extension.font;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.rey.material.widget.Button;

public class FontTipHolder extends RecyclerView.ViewHolder {
    final FontAdapter adapter;
    public TextView messageView;
    public Button okButton, cancelButton;
    public FontTipHolder(FontAdapter owner, View v) {
        super(v);
        adapter = owner;

        messageView = (TextView) v.findViewById(R.id.tv_message);
        okButton = (Button) v.findViewById(R.id.ib_ok);
        cancelButton = (Button) v.findViewById(R.id.ib_cancel);

        messageView.setText(adapter.panel.getService().getString(R.string.font_tip));
    }
}
