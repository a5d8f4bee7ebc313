/*
 * Receives the progress and result of one font download and reflects them in the font model and
 * the grid. The font and its grid position are captured when the download starts, so updates go to
 * that font even if the user picks another one meanwhile. Progress is stored as degrees from 0 to
 * 360. On success the file is applied and saved only if the same font is still selected.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.event.FontChangedEvent;
import com.prilanor.fancykey.event.FontChangedEvent2;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.model.OfficialFont;
import com.prilanor.fancykey.util.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class FontDownloadCallback extends AjaxCallBack<File> {
    final ChooseFontFragment fragment;
    int selectedPosition;
    OfficialFont font;

    FontDownloadCallback(ChooseFontFragment fragment) {
        this.fragment = fragment;
        // Captured now because the adapter's selectedIndex and the fragment's selectedFont change
        // on the next tap.
        selectedPosition = fragment.fontAdapter.getSelectedIndex();
        font = fragment.selectedFont;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (fragment.isVisible()) {
            // A small positive value marks the download as started, so applySelectedFont, which
            // only downloads at 0 or less, will not start it again.
            font.setDownloadProgress(.01f);

            // On isLowDevice only the captured cell is redrawn; otherwise the whole grid is.
            if (fragment.isLowDevice) {
                fragment.fontAdapter.notifyItemChanged(selectedPosition);
            } else {
                fragment.fontAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoading(long count, long current) {
        super.onLoading(count, current);
        if (fragment.isVisible()) {
            // Progress is kept in degrees; 360 means the download is complete.
            font.setDownloadProgress(current * 360f / count);

            if (fragment.isLowDevice) {
                fragment.fontAdapter.notifyItemChanged(selectedPosition);
            } else {
                fragment.fontAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(File file) {
        super.onSuccess(file);
        // Compared by identity: if another font was selected since the download began, nothing is
        // applied, saved or logged.
        if (fragment.isVisible()
                && font == fragment.selectedFont) {
            font.setDownloadProgress(360);
            fragment.fontAdapter.notifyDataSetChanged();
            // The file is checked before its path is stored and the change events are posted.
            if (FileUtils.fileExists(AppConstants.fontDir + font.getName())) {
                font.setFontFile(AppConstants.fontDir + font.getName());
                EventBus.getDefault().post(new FontChangedEvent(font));
                EventBus.getDefault().post(new FontChangedEvent2());
                fragment.saveFontSettings();
            }
            LogEventManager.INSTANCE.downloadFont(font.getDisplayName());
        }
    }

    @Override
    public void onFailure(Throwable error, int errorCode, String message) {
        super.onFailure(error, errorCode, message);
        if (fragment.isVisible()) {
            // Resetting to 0 lets the next selection of this font start a new download.
            font.setDownloadProgress(0);
            if (fragment.isLowDevice) {
                fragment.fontAdapter.notifyItemChanged(selectedPosition);
            } else {
                fragment.fontAdapter.notifyDataSetChanged();
            }
        }
    }
}
