/*
 * Shows up to 20 of the fragment's custom themes in a grid where a tap toggles a theme's name in
 * selectedNames. The chosen mark reflects that set on each bind. removeHiddenThemes rebuilds the
 * fragment's list without the given names, and callers read and replace the selection through the
 * getter and setter.
 */
package com.prilanor.fancykey.containing.chooser;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.view.ThemeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ThemeSelectionAdapter extends RecyclerView.Adapter {

    final ThemeFragment fragment;

    /**
     * Selection is kept by theme name, not position, so it survives reordering and removal of
     * other themes.
     */
    List<String> selectedNames = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ThemeViewHolder) viewHolder, i);
    }

    public ThemeSelectionAdapter(ThemeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Builds a new list and replaces fragment.customizeThemes instead of editing it, and does not
     * notify any adapter itself. An empty deleteNames leaves a copy of every theme.
     */
    public void removeHiddenThemes(List<String> deleteNames) {
        List<CommonTheme> tempThemes = new ArrayList<>();
        for(CommonTheme theme : fragment.customizeThemes){
            if(!deleteNames.contains(theme.getName())){
                tempThemes.add(theme);
            }
        }
        fragment.customizeThemes = tempThemes;
    }

    public ThemeViewHolder newViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(fragment.getActivity(), R.layout.grid_item, null);
        return new ThemeViewHolder(view);
    }

    public void bindViewHolder(final ThemeViewHolder viewholder
            , final int position) {
        // A null icon URL leaves whatever image the recycled holder last showed.
        final String iconUrl = fragment.customizeThemes.get(position).getIconUrl();
        if (iconUrl != null) {
            viewholder.themeImage.setImageURI(Uri.parse(iconUrl));
        }
        if (selectedNames.contains(fragment.customizeThemes.get(position).getName())) {
            viewholder.chosenIndicator.setImageResource(R.drawable.pictures_selected);
        } else {
            viewholder.chosenIndicator.setImageResource(R.drawable.picture_unselected);
        }

        viewholder.themeImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap toggles the name: tapping twice adds it, then removes it.
                        if (selectedNames.contains(fragment.customizeThemes.get(position).getName())) {
                            selectedNames.remove(fragment.customizeThemes.get(position).getName());
                        } else {
                            selectedNames.add(fragment.customizeThemes.get(position).getName());
                        }
                        // The refresh goes through fragment.editAdapter, so this grid is only
                        // redrawn when that field refers to it.
                        fragment.editAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Capped at 20 in the same way as ThemeCardAdapter2.
        return fragment.customizeThemes.size() <= 20 ? fragment.customizeThemes.size() : 20;
    }

    /**
     * The given list is kept as-is, and later taps modify it directly.
     */
    public void setSelectedNames(List<String> selectedNames) {
        this.selectedNames = selectedNames;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getSelectedNames() {
        return selectedNames;
    }
}
