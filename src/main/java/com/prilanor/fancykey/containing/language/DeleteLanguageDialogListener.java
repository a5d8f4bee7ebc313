/*
 * Deletes a downloaded language when an entry of its long-press dialog is picked, using the row
 * position captured when the dialog opened. The picked index is not read, so every entry in the
 * dialog leads here. The item is looked up in the downloaded adapter, removed from disk through
 * LanguageManager, moved into the available list, and download status is refreshed. A language
 * whose directory equals the default directory name is left untouched.
 */
package com.prilanor.fancykey.containing.language;

import android.content.DialogInterface;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.core.InputEngine;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.model.Language;

class DeleteLanguageDialogListener implements DialogInterface.OnClickListener {

    final DownloadedLongClickListener owner;
    final int position;

    DeleteLanguageDialogListener(DownloadedLongClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Language language = owner.owner.downloadedAdapter.getItem(position);
        if (language != null) {
            // A null directory name passes this check, so only the default directory is protected
            // from deletion.
            if (language.getDirName() == null || !language.getDirName().equals(owner.owner.getResources().getString(R.string.default_dir_name))) {
                LanguageManager.getInstance().deleteLanguage(language.getDirName());
                owner.owner.downloadedAdapter.removeItem(language);
                owner.owner.availableAdapter.insertSortedItem(LanguageItem.fromLanguage(language));
                owner.owner.downloadedListView.setAdapter(owner.owner.downloadedAdapter);
                owner.owner.downloadedAdapter.notifyDataSetChanged();
                owner.owner.availableAdapter.notifyDataSetChanged();
                // Under any product type other than 5, deleting Korean also clears the stored
                // Korean-available flag.
                if (owner.owner.getResources().getInteger(R.integer.product_type) != 5 && "Korean".equals(language.getDirName())) {
                    SharedPreferenceManager.INSTANCE.setKoreanLanguageAvailable(false);
                }
                LanguageManager.getInstance().refreshDownloadStatus();
                //删除当前使用的语言，就将当前语言返回成默认语言
				if(language.getDirName()!=null && language.getDirName().equals(LanguageManager.getInstance().getCurrentLanguage().getDirName())){
					InputEngine.getInstance(owner.owner.getActivity()).setLanguage(owner.owner.getResources().getString(R.string.default_dir_name));
				}
            }
        }
    }
}
