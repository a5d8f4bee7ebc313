/*
 * Load stages: onFailure follows the cached load, onSuccess the stored network refresh.
 */
package com.prilanor.fancykey.containing.official;

public interface LoadCallback {
    void onFailure(Error e);
    void onSuccess(Error e);
}
