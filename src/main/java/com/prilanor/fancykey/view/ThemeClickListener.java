/*
 * Stores the theme at the position captured at bind time as the activity's selectedTheme, then
 * asks the activity to show its theme dialog.
 */
package com.prilanor.fancykey.view;

import android.view.View;

class ThemeClickListener implements View.OnClickListener {

    final ThemeAdapter adapter;

    final int position;

    ThemeClickListener(ThemeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.selectedTheme = adapter.activity.themes.get(position);
        adapter.activity.showThemeDialog();
    }
}
