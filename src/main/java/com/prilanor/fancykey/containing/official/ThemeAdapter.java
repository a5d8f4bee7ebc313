/*
 * Binds the fragment's filtered theme list to grid cards and tracks which themes are picked for
 * deletion. Each bind reads the fragment's editMode. In edit mode a tap toggles the card's name in
 * selectedNames, except for "bluenight" and themes whose redirect app is installed. Otherwise a
 * tap opens the theme dialog, and a mark shows the theme in use. The fragment replaces the list
 * and the selection through the setters and then calls notifyDataSetChanged.
 */
package com.prilanor.fancykey.containing.official;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ThemeAdapter extends RecyclerView.Adapter {

    /**
     * Holds names, not positions, so a pick still matches its theme after the list is rebuilt. The
     * fragment reads it for deletion and clears it by swapping in a new list.
     */
    List<String> selectedNames = new ArrayList<>();
    /**
     * Holds the list object the fragment passes in, so the fragment's later replacements take
     * effect only after setThemes.
     */
    List<CommonTheme> themes = new ArrayList<>();
    final OfficialThemesFragment fragment;

    public ThemeAdapter(OfficialThemesFragment officialThemesFragment) {
        fragment = officialThemesFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThemeView((ThemeViewHolder) holder, position);
    }

    public void setThemes(List<CommonTheme> themes) {
        this.themes = themes;
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params of the XML root are not applied against
        // the RecyclerView.
        View view = View.inflate(fragment.getContext(), R.layout.card_theme_detail_item, null);
        return new ThemeViewHolder(fragment, view);
    }

    public void bindThemeView(final ThemeViewHolder holder, final int position) {

        String iconUrl = themes.get(position).getIconUrl();
        // Without an icon URL, the recycled view's image is cleared.
        if (iconUrl != null) {
            Drawable placeholder = ContextCompat.getDrawable(fragment.getContext(), R.drawable.placeholder);
            placeholder.setColorFilter(fragment.placeholderColors[new Random().nextInt(fragment.placeholderColors.length)], PorterDuff.Mode.MULTIPLY);
            holder.imageView.getHierarchy().setPlaceholderImage(placeholder);
            holder.imageView.setImageURI(Uri.parse(iconUrl));
        } else {
            holder.imageView.setImageURI((Uri) null);
        }

        if (fragment.editMode) {

            holder.topChosenIcon.setVisibility(View.VISIBLE);
            // "bluenight" and themes whose redirect app is installed cannot be picked: they get no
            // selection image and always show their display name.
            if (!"bluenight".equals(themes.get(position).getName()) && !DeviceInfo.isRedirectAppInstalled(fragment.getActivity(),themes.get(position).getName())) {
                if (selectedNames.contains(themes.get(position).getName())) {
                    holder.topChosenIcon.setImageResource(R.drawable.pictures_selected);
                } else {
                    holder.topChosenIcon.setImageResource(R.drawable.picture_unselected);
                }

                String packageSize = themes.get(position).getPackageSize();
                // When a download size is known, a pickable card shows it in the primary color
                // instead of the name.
                if (!TextUtils.isEmpty(packageSize)) {
                    holder.nameView.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.primary));
                    holder.nameView.setText(packageSize);
                } else {
                    holder.nameView.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.black));
                    holder.nameView.setText(themes.get(position).getDisplayName());
                }
            } else {
                holder.topChosenIcon.setImageDrawable(null);
                holder.nameView.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.black));
                holder.nameView.setText(themes.get(position).getDisplayName());
            }
            // The tap updates only this card's icon without a rebind, so the pickable rule is
            // checked again before a name is added.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = themes.get(position).getName();
                    if (selectedNames.contains(name)) {
                        selectedNames.remove(name);
                        holder.topChosenIcon.setImageResource(R.drawable.picture_unselected);
                    } else {
                        if (!"bluenight".equals(themes.get(position).getName()) && !DeviceInfo.isRedirectAppInstalled(fragment.getActivity(), themes.get(position).getName())) {
                            selectedNames.add(name);
                            holder.topChosenIcon.setImageResource(R.drawable.pictures_selected);
                        }
                    }
                }
            });

            holder.chosenIcon.setVisibility(View.GONE);

        } else {
            holder.topChosenIcon.setVisibility(View.GONE);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored on the fragment so that onThemeUnlocked can find the same theme after
                    // the dialog.
                    fragment.currentTheme = themes.get(position);
                    fragment.showThemeDialog(fragment.currentTheme);
                }
            });

            holder.chosenIcon.setVisibility(isThemeChosen(position) ? View.VISIBLE : View.GONE);

            holder.nameView.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.black));
            holder.nameView.setText(themes.get(position).getDisplayName());
        }

        // clear the lock flag unless the theme is still locked and costs diamonds
        if (themes.get(position).isLocked()) {
            // Example: a card flagged locked whose theme the repository still reports as locked
            // keeps the flag at price 50 and loses it at price 0.
            if (AssetRepository.isThemeLocked(themes.get(position).getName(),fragment.getContext())&&themes.get(position).getDiamondPrice()>0){

            }else {
                themes.get(position).setLocked(false);
            }
        }
    }

    /**
     * Compares the stored theme name with this card's name. If the stored theme has a redirect
     * entry and counts as locked, the saved last theme is compared instead. The lock test uses the
     * stored theme's name but this card's diamond price.
     */
    private boolean isThemeChosen(int position) {
        String theme = SharedPreferenceManager.INSTANCE.getTheme();
        String name = themes.get(position).getName();
        boolean isThemeLocked = AssetRepository.isThemeLocked(theme, fragment.getActivity()) && themes.get(position).getDiamondPrice() != 0 ;
        if (DeviceInfo.hasSlaveRedirectUrl(theme) && isThemeLocked) {
            theme = SharedPreferenceManager.INSTANCE.getSavedLastTheme();
        }
        return theme.equals(name);

    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public List<String> getSelectedNames() {
        return selectedNames;
    }

    /**
     * Replaces the list instead of clearing it; the caller must rebind for the icons to change.
     */
    public void setSelectedNames(List<String> selectedNames) {
        this.selectedNames = selectedNames;
    }
}
