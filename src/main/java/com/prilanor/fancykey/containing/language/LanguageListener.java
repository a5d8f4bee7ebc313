/*
 * Callbacks from language rows to start, cancel or select a language.
 */
package com.prilanor.fancykey.containing.language;

public interface LanguageListener {

    void onDownload(LanguageItem languageItem);
    void onCancel(LanguageItem languageItem);
    void onSelect(LanguageItem languageItem);

}
