/*
 * Applies the tapped downloaded language through the fragment, which sets it on the input engine,
 * redraws the list and opens the layout switch screen.
 */
package com.prilanor.fancykey.containing.language;

import android.view.View;
import android.widget.AdapterView;

import com.prilanor.fancykey.model.Language;

class DownloadedClickListener implements AdapterView.OnItemClickListener {

    final LanguageFragment owner;

    DownloadedClickListener(LanguageFragment languageFragment) {
        this.owner = languageFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Language downloadedLanguage = owner.downloadedAdapter.getItem(position);
        owner.applyLanguage(downloadedLanguage);
    }
}
