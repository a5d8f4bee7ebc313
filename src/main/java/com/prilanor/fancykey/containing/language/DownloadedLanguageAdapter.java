/*
 * Lists installed languages. The current one from LanguageManager gets the primary color and a
 * visible check label; the rest get dark text with the check hidden. Rows are inflated once and
 * reuse a DownloadedLanguageHolder kept as the view's tag. insertSortedLanguage keeps the backing
 * list ordered by sort string.
 */
package com.prilanor.fancykey.containing.language;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.model.Language;
import com.prilanor.fancykey.view.ListBaseAdapter;

import java.util.List;

public class DownloadedLanguageAdapter extends ListBaseAdapter<Language> {

    public DownloadedLanguageAdapter(Context context) {
        super(context);
    }


    /**
     * Inserts before the first language with a greater sort, so equal sorts go after existing
     * ones; e.g. sorts [a, c] plus b gives [a, b, c], and an empty list simply appends. Duplicates
     * are not skipped. The list must already be sorted and every sort non-null, and the view is
     * not notified here.
     */
    public void insertSortedLanguage(Language language) {
        List<Language> languages = getItems();
        for (int i = 0; i< languages.size(); i++) {
            if (languages.get(i).getSort().compareTo(language.getSort()) > 0) {
                languages.add(i, language);
                return;
            }
        }
        languages.add(language);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.holder_downloaded_language, parent, false);
            convertView.setTag(new DownloadedLanguageHolder(convertView));
        }
        DownloadedLanguageHolder downloadedLanguageHolder = (DownloadedLanguageHolder) convertView.getTag();
        Language language = getItem(position);
        downloadedLanguageHolder.label.setText(language.getLabel());
        Language newLanguage = LanguageManager.getInstance().getCurrentLanguage();
        if (language.getShortName().equals(newLanguage.getShortName())) {
            downloadedLanguageHolder.label.setTextColor(ContextCompat.getColor(context,R.color.theme_primary));
            downloadedLanguageHolder.checkLabel.setVisibility(View.VISIBLE);
        } else {
            downloadedLanguageHolder.label.setTextColor(ContextCompat.getColor(context,R.color.dark_light_black));
            downloadedLanguageHolder.checkLabel.setVisibility(View.GONE);
        }
        downloadedLanguageHolder.setLanguage(language);
        return convertView;
    }


}
