/*
 * Binds the fragment's theme list to grid cards. Each card gets a randomly tinted placeholder, a
 * thumbnail loaded through Fresco, its name, a chosen mark, and a download icon whose click
 * records the theme on the fragment and opens its dialog. Type 1 themes load through a controller
 * whose listener shows the download icon once the image arrives. Binding also clears a theme's
 * lock flag when any unlock condition holds.
 */
package com.prilanor.fancykey.containing.official;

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
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ThemeAdapter2 extends RecyclerView.Adapter {
    /**
     * Shared with the fragment by setThemes; callers must call notifyDataSetChanged after
     * replacing it.
     */
    List<CommonTheme> themes = new ArrayList<>();
    final OfficialThemesFragment2 fragment;

    public ThemeAdapter2(OfficialThemesFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTheme((ThemeViewHolder2) holder, position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public void setThemes(List<CommonTheme> themes) {
        this.themes = themes;
    }

    public ThemeViewHolder2 createHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent leaves the card root's own layout parameters unapplied.
        View view = View.inflate(fragment.getContext(), R.layout.card_theme_detail_item, null);
        return new ThemeViewHolder2(fragment, view);
    }

    public void bindTheme(final ThemeViewHolder2 holder, final int position) {
        String imageUrl = themes.get(position).getIconUrl();
        if (imageUrl != null) {
            Drawable placeholder = ContextCompat.getDrawable(fragment.getContext(), R.drawable.placeholder);
            // A new random tint is chosen on every bind, so a card's placeholder colour can change
            // when it is rebound.
            int index = new Random().nextInt(fragment.tintColors.length);
            int color = fragment.tintColors[index];
            placeholder.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            holder.thumbnail.getHierarchy().setPlaceholderImage(placeholder);
            if (themes.get(position).getType() == 1) {
                BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (imageInfo != null) {
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        }
                    }
                };
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(Uri.parse(imageUrl)).build();
                holder.thumbnail.setController(controller);
            } else {
                holder.thumbnail.setImageURI(Uri.parse(imageUrl));
            }
        }
        // Unlocks when the theme is not flagged locked, the asset store reports it unlocked, or it
        // costs no diamonds. The flag is written back to the model and is never set to true here.
        if (!themes.get(position).isLocked() || !AssetRepository.isThemeLocked(themes.get(position).getName(), fragment.getContext()) || themes.get(position).getDiamondPrice() <= 0) {
            themes.get(position).setLocked(false);
        }
        holder.chosenIcon.setVisibility(isThemeSelected(position) ? View.VISIBLE : View.GONE);
        // Hidden unless a type 1 theme is the cover theme. In that case, the visibility left by a
        // recycled holder stays until the image listener shows the icon.
        if (!(themes.get(position).getType() == 1 && ThemeManager.INSTANCE.isThemeCover(fragment.getContext(), themes.get(position).getName()))) {
            holder.downloadIcon.setVisibility(View.GONE);
        }
        holder.title.setText(themes.get(position).getDisplayName());
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // position was fixed when this card was bound, so the click picks the theme at
                    // that index of the current list.
                    fragment.selectedTheme = (CommonTheme) themes.get(position);//选中的theme
                    fragment.showThemeDialog(fragment.selectedTheme);
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * theme是否选中
     */
    private boolean isThemeSelected(int position) {
        // Compares the stored chosen theme name with this row's name. If the chosen theme has a
        // slave redirect URL and counts as not purchased, the saved last theme is compared
        // instead. It counts as purchased when the chosen theme is unlocked in the asset store or
        // this row's theme costs zero.
        String chosenTheme = SharedPreferenceManager.INSTANCE.getTheme();
        String themeName = themes.get(position).getName();
        boolean isPurchased = !AssetRepository.isThemeLocked(chosenTheme, fragment.getActivity()) || themes.get(position).getDiamondPrice() == 0;
        if (DeviceInfo.hasSlaveRedirectUrl(chosenTheme) && !isPurchased) {
            chosenTheme = SharedPreferenceManager.INSTANCE.getSavedLastTheme();
        }
        return chosenTheme.equals(themeName);
    }

}
