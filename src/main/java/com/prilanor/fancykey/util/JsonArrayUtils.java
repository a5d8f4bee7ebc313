/*
 * Edits and parses lists of strings held as JSON array text with Gson. The add and remove methods
 * parse the text, change a list copy and return fresh JSON, leaving the input string untouched.
 */
package com.prilanor.fancykey.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilanor.fancykey.FkLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for string values kept as a JSON array string, using Gson.
 */
public class JsonArrayUtils {
  /**
   * A null or empty value returns jsonValues unchanged. Order is kept and duplicates are skipped:
   * ["a","b"] plus "b" stays the same, and plus "c" gives ["a","b","c"].
   */
  public static String addToJsonArray(String jsonValues, String value) {
    String newJsonValues = jsonValues;
    if (!TextUtils.isEmpty(value)) {
      // If parsing throws, this empty array stays, so the result holds only the new value.
      String[] valueArray = new String[0];
      try {
        valueArray = new Gson().
            fromJson(jsonValues, new TypeToken<String[]>() {
            }.getType());
      } catch (Exception e) {
        FkLog.log("e: " + e.getLocalizedMessage());
      }

      if (valueArray != null) {
        List<String> valueList = new ArrayList<>();
        valueList.addAll(Arrays.asList(valueArray));
        if (!valueList.contains(value)) {
          valueList.add(value);
        }
        newJsonValues = new Gson().toJson(valueList.toArray());
      } else {
        // Gson returns null for null or empty input, which lands here.
        newJsonValues = "[\"" + value + "\"]";
      }
    }
    return newJsonValues;
  }

  public static String removeFromJsonArray(String jsonValues, String value) {
    String newJsonValues = jsonValues;
    if (!TextUtils.isEmpty(value)) {
      String[] valueArray = new String[0];
      try {
        valueArray = new Gson().fromJson(jsonValues, new TypeToken<String[]>() {
        }.getType());
      } catch (Exception e) {
        FkLog.log("e: " + e.getLocalizedMessage());
      }

      if (valueArray != null) {
        List<String> valueList = new ArrayList<>();
        valueList.addAll(Arrays.asList(valueArray));
        // Removes only the first equal entry.
        valueList.remove(value);
        newJsonValues = new Gson().toJson(valueList.toArray());
      } else {
        newJsonValues = "[\"\"]";
      }
    }

    return newJsonValues;
  }

  /**
   * Returns null for empty input or unparsable text, so callers must check.
   */
  public static List<String> parseJsonList(String jsonListStr) {
    List<String> jsonList = null;
    if (!TextUtils.isEmpty(jsonListStr)) {
      try {
        jsonList = new Gson().fromJson(jsonListStr, new TypeToken<List<String>>() {}.getType());
      } catch (Exception e) {
        FkLog.log("e: "+ e.getLocalizedMessage());
        return null;
      }
    }

    return jsonList;
  }
}
