/*
 * Shows the activity's theme list in a RecyclerView. Each card shows the theme icon and a chosen
 * icon on the theme saved as current in SharedPreferenceManager, and a click opens the activity's
 * theme dialog. The list stays on the activity and is read on every call.
 */
package com.prilanor.fancykey.view;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.model.CommonTheme;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {

    final MoreCustomizedThemeActivity activity;

    public ThemeAdapter(MoreCustomizedThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThemeViewHolder2) holder, position);
    }

    @Override
    public int getItemCount() {
        return activity.themes.size();
    }

    /**
     * Builds a new list without the given names and replaces activity.themes with it. No notify
     * call is made here, so the rows shown change once the adapter is notified.
     */
    public void removeThemes(List<String> names) {
        List<CommonTheme> list = new ArrayList<>();
        for (CommonTheme theme : activity.themes) {
            if (!names.contains(theme.getName())) {
                list.add(theme);
            }
        }
        activity.themes = list;
    }

    public ThemeViewHolder2 createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent. viewType is ignored, so every row is a ThemeViewHolder2,
        // which the cast in onBindViewHolder relies on.
        View v = View.inflate(activity, R.layout.card_theme_detail_item, null);
        return new ThemeViewHolder2(activity, v);
    }

    public void bindHolder(ThemeViewHolder2 holder, int position) {
        CommonTheme commonTheme = activity.themes.get(position);
        String iconUrl = commonTheme.getIconUrl();
        // A theme without an icon URL leaves the image view as it was.
        if (iconUrl != null) {
            holder.themeImage.setImageURI(Uri.parse(iconUrl));
        }
        // The listener captures this position at bind time.
        holder.themeImage.setOnClickListener(new ThemeClickListener(this, position));
        boolean isSelected = isSelected(position);
        holder.chosenIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    private boolean isSelected(int position) {
        // A theme counts as selected when the saved theme name equals its name.
        return SharedPreferenceManager.INSTANCE.getTheme().equals(activity.themes.get(position).getName());
    }

}
