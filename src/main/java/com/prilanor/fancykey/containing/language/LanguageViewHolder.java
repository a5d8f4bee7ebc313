/*
 * Holds the label and check views of one language row, found once and kept in the row's tag so
 * recycled rows skip the lookups.
 */
package com.prilanor.fancykey.containing.language;

import android.view.View;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;

public class LanguageViewHolder {
    TextView labelView;
    TextView checkView;

    public LanguageViewHolder(View view) {
        labelView = (TextView) view.findViewById(R.id.layout_label);
        checkView = (TextView) view.findViewById(R.id.check_label);
    }
}
