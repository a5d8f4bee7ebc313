/*
 * A Gson TypeToken that carries the List<UserDictionary> type, with the manager kept in a field.
 */
package com.prilanor.fancykey.controller;

import com.google.gson.reflect.TypeToken;
import com.prilanor.fancykey.model.UserDictionary;

import java.util.List;

class UserDictionaryManager$2 extends TypeToken<List<UserDictionary>> {
    final UserDictionaryManager manager;

    UserDictionaryManager$2(UserDictionaryManager manager) {
        super();
        this.manager = manager;
    }
}
