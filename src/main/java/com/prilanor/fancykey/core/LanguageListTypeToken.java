/*
 * Carries the List<Language> generic type for Gson to parse the language list.
 */
package com.prilanor.fancykey.core;

import com.google.gson.reflect.TypeToken;
import com.prilanor.fancykey.model.Language;

import java.util.List;

class LanguageListTypeToken extends TypeToken<List<Language>> {
}
