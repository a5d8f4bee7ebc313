/*
 * Handles the start button of a language row. The Korean item is selected directly without a
 * download. Otherwise a toast is shown when there is no network; with a network, the adapter's
 * fragment shows a traffic dialog whose confirmation starts the download through
 * DownloadConfirmCallback. Nothing happens when the adapter has no fragment.
 */
package com.prilanor.fancykey.containing.language;

import android.view.View;
import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.util.DeviceInfo;

class DownloadClickListener implements View.OnClickListener {

    final AvailableLanguageHolder holder;
    final LanguageAdapter adapter;

    DownloadClickListener(AvailableLanguageHolder holder, LanguageAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if ("Korean".equals(holder.item.getDirName())) {
            holder.listener.onSelect(holder.item);
        } else if (!DeviceInfo.isNetworkAvailable(holder.startButton.getContext())) {
            Toast.makeText(holder.startButton.getContext(), holder.startButton.getContext().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        } else if (holder.adapter.fragment != null) {
            holder.adapter.fragment.showSaveNetWorkTrafficDialog(new DownloadConfirmCallback(this));
        }
    }
}
