/*
 * Single-method callback that reports a yes-or-no outcome, as used by confirm.
 */
package com.prilanor.fancykey.containing.taskcenter;

public interface BooleanCallback {
    void onResult(boolean ok);
}
