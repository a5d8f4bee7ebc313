/*
 * Reports either a typed success result or a BaseShowOffException failure.
 */
package com.prilanor.fancykey.controller;

import com.prilanor.fancykey.https.BaseShowOffException;

public interface ResultCallback<T> {
    public void onSuccess(T result);

    public void onError(BaseShowOffException error);
}
