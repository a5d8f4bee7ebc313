/*
 * Callback that an ad loader uses to hand a newly built theme entry to its caller.
 */
package com.prilanor.fancykey.extension.clipboard;

import com.prilanor.fancykey.model.CommonTheme;

public interface OnThemeAddedListener {
    void onThemeAdded(CommonTheme commendTheme);
}
