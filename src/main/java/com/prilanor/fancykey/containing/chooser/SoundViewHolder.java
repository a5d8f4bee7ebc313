/*
 * Grid cell that adds the name label to what ThemeViewHolder3 gives; the adapter also uses the
 * inherited background, lockIcon and updateProgress when binding.
 */
package com.prilanor.fancykey.containing.chooser;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.view.ThemeViewHolder3;

public class SoundViewHolder extends ThemeViewHolder3 {
    final SoundListAdapter adapter;
    public TextView nameView;

    public SoundViewHolder(SoundListAdapter adapter, View view, Context context) {
        super(view, context);
        this.adapter = adapter;
        nameView = (TextView) view.findViewById(R.id.name);
    }
}
