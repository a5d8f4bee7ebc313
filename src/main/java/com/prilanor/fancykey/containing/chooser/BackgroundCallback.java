/*
 * Contract between the background chooser and its presenter: load the list, unlock an entry within
 * a list, and refresh.
 */
package com.prilanor.fancykey.containing.chooser;

import android.content.Context;

import com.prilanor.fancykey.model.OfficialBackground;

import java.util.List;

public interface BackgroundCallback {
    List<OfficialBackground> loadBackgrounds(Context c);
    void unlockBackground(OfficialBackground model, List<OfficialBackground> backgrounds);
    void refresh();
}
