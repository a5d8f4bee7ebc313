package com.prilanor.fancykey.containing.language;

import android.view.View;

import com.prilanor.fancykey.view.DialogCallback;

/**
 * Only confirmation switches the row to the progress state and starts the download. onCancel
 * leaves the row unchanged.
 */
class DownloadConfirmCallback implements DialogCallback {

    final DownloadClickListener parent;

    DownloadConfirmCallback(DownloadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        parent.holder.progressView.setVisibility(View.VISIBLE);
        parent.holder.stopButton.setVisibility(View.VISIBLE);
        parent.holder.startButton.setVisibility(View.GONE);
        // The row switches to the progress state even when no listener is set.
        if (parent.holder.listener != null) {
            parent.holder.listener.onDownload(parent.holder.item);
        }
    }

    @Override
    public void onCancel() {}
}
