/*
 * A long press on a downloaded row opens a list dialog of the downloadedLanguage entries. Its
 * listener keeps this object and the pressed position so it can reach the fragment and the row
 * later.
 */
package com.prilanor.fancykey.containing.language;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.fancykey.emoji.keyboard.korean.R;

class DownloadedLongClickListener implements AdapterView.OnItemLongClickListener {

    final LanguageFragment owner;

    DownloadedLongClickListener(LanguageFragment languageFragment) {
        this.owner = languageFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        new AlertDialog.Builder(owner.getActivity()).setItems(R.array.downloadedLanguage, new DeleteLanguageDialogListener(this, position)).show();
        // Returning true consumes the long press, so the row's normal click does not also apply
        // the language.
        return true;
    }
}
