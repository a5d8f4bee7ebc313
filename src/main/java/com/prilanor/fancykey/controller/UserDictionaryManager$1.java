package com.prilanor.fancykey.controller;

import com.google.gson.reflect.TypeToken;
import com.prilanor.fancykey.model.UserDictionary;

import java.util.List;

/**
 * Carries the List<UserDictionary> type, for Gson to write the list and to read it back.
 */
class UserDictionaryManager$1 extends TypeToken<List<UserDictionary>> {
    final UserDictionaryManager manager;

    UserDictionaryManager$1(UserDictionaryManager manager) {
        super();
        this.manager = manager;
    }
}
