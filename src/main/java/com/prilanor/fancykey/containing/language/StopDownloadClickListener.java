/*
 * Handles the stop control of a downloading row: it returns the row to its start-button state
 * right away, then tells the listener to cancel the item.
 */
package com.prilanor.fancykey.containing.language;

import android.view.View;

class StopDownloadClickListener implements View.OnClickListener {


    final AvailableLanguageHolder holder;
    final LanguageAdapter adapter;

    StopDownloadClickListener(AvailableLanguageHolder holder, LanguageAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.startButton.setVisibility(View.VISIBLE);
        holder.progressView.setVisibility(View.GONE);
        holder.stopClickArea.setVisibility(View.GONE);
        holder.stopButton.setVisibility(View.GONE);
        holder.listener.onCancel(holder.item);
    }
}
