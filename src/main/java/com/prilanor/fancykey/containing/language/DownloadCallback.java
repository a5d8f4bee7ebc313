/*
 * Receives the progress, success and failure of one language download and forwards each to the
 * owning fragment for the item it was created with. A success is also logged as a download event
 * under the item's label.
 */
package com.prilanor.fancykey.containing.language;

import com.prilanor.fancykey.controller.LogEventManager;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class DownloadCallback extends AjaxCallBack<File> {

    final LanguageFragment owner;
    final LanguageItem item;

    public DownloadCallback(LanguageFragment languageFragment, LanguageItem item) {
        this.owner = languageFragment;
        this.item = item;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        owner.onDownloadError(item, 112);//error to download
    }

    @Override
    public void onSuccess(File file) {
        super.onSuccess(file);
        owner.onDownloadSuccess(item);
        if (item != null) {
            LogEventManager.INSTANCE.downloadLanguage(item.getLabel());
        }
    }

    @Override
    public void onLoading(long count, long current) {
        super.onLoading(count, current);
        // A non-positive total would divide by zero below. The multiply is done in long before the
        // int cast, so 512 of 2048 bytes gives 25.
        if (count <= 0) {
            return;
        }
        owner.onDownloading(item, (int) (current*100/count));
    }
}
