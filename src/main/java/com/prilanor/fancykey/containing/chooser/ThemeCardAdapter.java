/*
 * Shows up to 20 of host.customizeThemes as image cards, marking the card of the currently
 * selected theme. Tapping a card makes it host.currentTheme and opens the host's theme dialog. The
 * adapter reads host.customizeThemes at bind and click time, so removeThemes, which swaps in a
 * filtered list, changes what later binds and clicks see.
 */
package com.prilanor.fancykey.containing.chooser;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.view.ThemeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ThemeCardAdapter extends RecyclerView.Adapter {

    final ThemeFragment host;

    public ThemeCardAdapter(ThemeFragment host) {
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCard(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((ThemeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Caps the list at 20 cards: 35 themes show 20, 7 show 7.
        return host.customizeThemes.size() <= 20 ? host.customizeThemes.size() : 20;
    }

    /**
     * Builds a new list without the named themes and assigns it to the host; the previous list
     * object is left unchanged.
     */
    public void removeThemes(List<String> toRemove) {
        List<CommonTheme> newList = new ArrayList<>();
        for (CommonTheme theme : host.customizeThemes) {
            if (!toRemove.contains(theme.getName())) {
                newList.add(theme);
            }
        }
        host.customizeThemes = newList;
    }

    public ThemeViewHolder createCard(final ViewGroup parent, int viewType) {
        View itemView = View.inflate(host.getActivity(), R.layout.card_item, null);
        ThemeViewHolder holder = new ThemeViewHolder(itemView);
        return holder;
    }

    public void bindCard(final ThemeViewHolder holder, final int position) {
        String imageUrl = host.customizeThemes.get(position).getIconUrl();
        // A null icon URL leaves the image view as it was.
        if (imageUrl != null) {
            holder.themeImage.setImageURI(Uri.parse(imageUrl));
        }
        holder.themeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.currentTheme = host.customizeThemes.get(position);
                host.showThemeDialog(host.currentTheme);
            }
        });

        int hasShowIndicator = View.GONE;
        if (isSelectedTheme(position)) {
            hasShowIndicator = View.VISIBLE;
        }
        holder.chosenIndicator.setVisibility(hasShowIndicator);
    }

    private boolean isSelectedTheme(int position) {
        String theme = SharedPreferenceManager.INSTANCE.getTheme();
        String pos = host.customizeThemes.get(position).getName();
        // hasRewardUnlocked is false only when the saved theme is locked and this card's theme has
        // a nonzero price.
        boolean hasRewardUnlocked = !(AssetRepository.isThemeLocked(theme, host.getActivity()) && (host.customizeThemes.get(position).getDiamondPrice() != 0));
        // A saved theme for which DeviceInfo.hasSlaveRedirectUrl is true and that is not
        // reward-unlocked is matched through the last saved theme instead; e.g. saved theme X is
        // locked, the card's price is 5 and X has such a URL, so the card is compared with
        // getSavedLastTheme().
        boolean isPushTheme = DeviceInfo.hasSlaveRedirectUrl(theme) && !hasRewardUnlocked;
        if (isPushTheme) {
            theme = SharedPreferenceManager.INSTANCE.getSavedLastTheme();
        }
        return theme.equals(pos);
    }

}
