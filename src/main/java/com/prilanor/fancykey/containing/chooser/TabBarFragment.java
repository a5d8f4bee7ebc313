/*
 * Inflates the tab bar and keeps its six icons so that a MenuColorEvent can tint them all with one
 * color.
 */
package com.prilanor.fancykey.containing.chooser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.event.MenuColorEvent;
import com.prilanor.fancykey.util.ColorUtils;
import com.prilanor.fancykey.view.BaseFragment;

public class TabBarFragment extends BaseFragment {

    private LinearLayout tabBar;
    private ImageView fancyIcon;
    private ImageView keyboardIcon;
    private ImageView emojiIcon;
    private ImageView emojiArtIcon;
    private ImageView keyboardDownIcon;
    private ImageView settingsIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_bar, container, false);
        bindViews(rootView);
        // Setting even an empty click listener makes the bar clickable, so taps on its empty areas
        // are consumed by the bar instead of reaching views beneath it.
        tabBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return rootView;
    }

    /**
     * Every icon field is assigned here, so onEvent must not run before onCreateView.
     */
    private void bindViews(View rootView) {
        tabBar = (LinearLayout) rootView.findViewById(R.id.tab_bar_layout);
        fancyIcon = (ImageView) rootView.findViewById(R.id.fancy);
        keyboardIcon = (ImageView) rootView.findViewById(R.id.keyboard);
        emojiIcon = (ImageView) rootView.findViewById(R.id.emoji);
        emojiArtIcon = (ImageView) rootView.findViewById(R.id.emojiart);
        keyboardDownIcon = (ImageView) rootView.findViewById(R.id.keyboard_down);
        settingsIcon = (ImageView) rootView.findViewById(R.id.settings);
    }

    /**
     * Builds a filter from the event's color with ColorUtils.toColorFilter, once per icon, and
     * applies it to all six.
     */
    public void onEvent(MenuColorEvent event) {
        fancyIcon.setColorFilter(ColorUtils.toColorFilter(event.getColor()));
        keyboardIcon.setColorFilter(ColorUtils.toColorFilter(event.getColor()));
        emojiIcon.setColorFilter(ColorUtils.toColorFilter(event.getColor()));
        emojiArtIcon.setColorFilter(ColorUtils.toColorFilter(event.getColor()));
        keyboardDownIcon.setColorFilter(ColorUtils.toColorFilter(event.getColor()));
        settingsIcon.setColorFilter(ColorUtils.toColorFilter(event.getColor()));
    }
}
