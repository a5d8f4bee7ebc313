/*
 * Holds the views of one downloadable-language row, plus the item and listener that
 * LanguageAdapter.getView sets on each bind. The constructor hides the progress view and attaches
 * the start and stop click listeners once. Those listeners read item and listener only when
 * clicked, so a recycled row needs no new listeners.
 */
package com.prilanor.fancykey.containing.language;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.rey.material.widget.ProgressView;

public class AvailableLanguageHolder {

    TextView label;
    ProgressView progressView;
    TextView startButton;
    ImageView stopButton;
    View stopClickArea;
    LanguageItem item;
    LanguageListener listener;

    final LanguageAdapter adapter;

    public AvailableLanguageHolder(LanguageAdapter adapter, View convertView) {
        this.adapter = adapter;
        label = (TextView) convertView.findViewById(R.id.language_label);
        progressView = (ProgressView) convertView.findViewById(R.id.download_progress);
        startButton = (TextView) convertView.findViewById(R.id.download_start);
        progressView.setVisibility(View.GONE);
        startButton.setOnClickListener(new DownloadClickListener(this,adapter));
        stopButton = (ImageView) convertView.findViewById(R.id.stop_download);
        stopClickArea = convertView.findViewById(R.id.stop_click_area);
        stopClickArea.setOnClickListener(new StopDownloadClickListener(this,adapter));
    }
}
