/*
 * Binds the fragment's official theme list into cards. Each card shows a tinted placeholder, the
 * icon, a chosen mark and a download badge. Binding reads and partly writes the fragment's shared
 * state: themes, cardColors and currentTheme. A tap stores the theme as currentTheme and opens the
 * fragment's theme dialog.
 */
package com.prilanor.fancykey.containing.chooser;

import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.view.ThemeViewHolder;

import java.util.Random;

public class ThemeCardAdapter2 extends RecyclerView.Adapter {

    /**
     * Source of all data here; the adapter keeps no list of its own, so changes to fragment.themes
     * show on the next bind.
     */
    final ThemeFragment fragment;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindCard((ThemeViewHolder) viewHolder, i);
    }

    public ThemeCardAdapter2(ThemeFragment fragment) {
        this.fragment = fragment;
    }

    public ThemeViewHolder newViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so layout params from the card layout's root are not applied.
        View view = View.inflate(fragment.getActivity(), R.layout.card_item, null);
        return new ThemeViewHolder(view);
    }

    public void bindCard(final ThemeViewHolder viewholder
            , final int position) {
        String iconUrl = fragment.themes.get(position).getIconUrl();
        // With a null icon URL nothing is loaded and the placeholder is left unchanged.
        if (iconUrl != null) {
            Drawable drawable = ContextCompat.getDrawable(fragment.getActivity(), R.drawable.placeholder);
            // A new random colour is chosen on every bind, so a recycled card can change its
            // placeholder tint.
            drawable.setColorFilter(fragment.cardColors[new Random().nextInt(fragment.cardColors.length)]
                    , PorterDuff.Mode.MULTIPLY);
            viewholder.themeImage.getHierarchy().setPlaceholderImage(drawable);


            if (fragment.themes.get(position).getType() == 1) {
                // the download badge of a type 1 cover is updated once its image has loaded
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                // Runs after an asynchronous load, so the activity and the theme's
                                // type and cover status are checked again before the badge is
                                // touched.
                                if (imageInfo != null && fragment.getActivity() != null
                                        && fragment.themes.get(position).getType() == 1
                                        && ThemeManager.INSTANCE.isThemeCover(fragment.getActivity(), fragment.themes.get(position).getName())) {
                                    if (DeviceInfo.isRedirectAppInstalled(fragment.getActivity(), fragment.themes.get(position).getName())) {
                                        viewholder.downloadIndicator.setVisibility(View.GONE);
                                    } else {
                                        viewholder.downloadIndicator.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        })
                        .setUri(Uri.parse(iconUrl))
                        .build();

                viewholder.themeImage.setController(controller);
            } else {
                viewholder.themeImage.setImageURI(Uri.parse(iconUrl));
            }

        }
        // The empty branch keeps a theme locked only if the model, the asset repository and a
        // positive diamond price all agree. Otherwise the shared model is unlocked in place, which
        // affects every later reader of fragment.themes.
        if (fragment.themes.get(position).isLocked()
                && AssetRepository.isThemeLocked(fragment.themes.get(position).getName(), fragment.getActivity())
                && fragment.themes.get(position).getDiamondPrice() > 0) {
        } else {
            fragment.themes.get(position).setLocked(false);
        }

        viewholder.chosenIndicator.setVisibility(
                isCurrentTheme(position) ? View.VISIBLE : View.GONE);
        // This step can only hide the badge; for type-1 covers it is made visible only by the load
        // callback above.
        if (fragment.themes.get(position).getType() != 1 || !ThemeManager.INSTANCE.isThemeCover(fragment.getActivity(), fragment.themes.get(position).getName())) {
            viewholder.downloadIndicator.setVisibility(View.GONE);
        }
        // Runs even for covers, so an installed redirect app hides the badge at once, before any
        // image load.
        if (DeviceInfo.isRedirectAppInstalled(fragment.getActivity(), fragment.themes.get(position).getName())) {
            viewholder.downloadIndicator.setVisibility(View.GONE);
        }

        viewholder.themeImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored on the fragment first, because showThemeDialog and later fragment
                        // code use currentTheme.
                        fragment.currentTheme = fragment.themes.get(position);
                        fragment.showThemeDialog(fragment.currentTheme);
                    }
                });
    }

    private boolean isCurrentTheme(int i) {
        String currentThemeName = SharedPreferenceManager.INSTANCE.getTheme();
        String selectName = fragment.themes.get(i).getName();

        // The lock check uses the saved theme's name and price. isUnLock is false only
        // when both report locked and non-zero.
        boolean savedHasPrice = true;
        // If the saved theme is not in the list, savedHasPrice stays true and only the
        // repository's lock state decides.
        for (int j = 0; j < fragment.themes.size(); j++) {
            if (currentThemeName.equals(fragment.themes.get(j).getName())) {
                savedHasPrice = fragment.themes.get(j).getDiamondPrice() != 0;
                break;
            }
        }
        boolean isUnLock = !(AssetRepository.isThemeLocked(currentThemeName, fragment.getActivity())
                && savedHasPrice);

        // a locked redirect theme is compared through the last saved theme
        if (DeviceInfo.hasSlaveRedirectUrl(currentThemeName) && !isUnLock) {
            currentThemeName = SharedPreferenceManager.INSTANCE.getSavedLastTheme();
        }

        return currentThemeName.equals(selectName);
    }

    @Override
    public int getItemCount() {
        // At most 20 cards are shown: 25 themes give 20, and 7 give 7.
        return fragment.themes.size() <= 20 ? fragment.themes.size() : 20;
    }
}
