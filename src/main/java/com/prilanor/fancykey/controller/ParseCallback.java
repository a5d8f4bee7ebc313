/*
 * Receives either a list of ParseObject results or the ParseException from a query.
 */
package com.prilanor.fancykey.controller;

import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

public interface ParseCallback {
    public void onResult(List<ParseObject> result);

    public void onError(ParseException error);
}
