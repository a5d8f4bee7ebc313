/*
 * Caches the label and check label views of an installed-language row so getView skips repeated
 * lookups, and keeps the Language bound on each bind.
 */
package com.prilanor.fancykey.containing.language;

import android.view.View;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.model.Language;

public class DownloadedLanguageHolder {

    Language language;
    public     TextView label;
    public  TextView checkLabel;

    public DownloadedLanguageHolder(View convertView) {
        label = (TextView) convertView.findViewById(R.id.language_label);
        checkLabel = (TextView)convertView.findViewById(R.id.check_label);
    }

    public void setLanguage(Language language) {
        this.language = language;
    }



}
