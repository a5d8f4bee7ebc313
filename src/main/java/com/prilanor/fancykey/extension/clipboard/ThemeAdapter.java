/*
 * Turns the ThemePanel's theme list into grid tiles and applies a theme when a tile is tapped. The
 * adapter reads panel.themes directly and keeps no copy, so the panel must call
 * notifyDataSetChanged after it replaces that list. Each tile's image view carries its position as
 * a tag, and the click handler uses that tag to look the theme up again. Entries of type 9 are
 * shown as ad images and handed to the panel's native ad loader. All other entries get the click
 * handler and the selected-theme mark.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.model.TapFxBean;
import com.prilanor.fancykey.util.DeviceInfo;

import java.util.List;
import java.util.Random;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

    /**
     * Supplies the theme list, service, ad loader, placeholder colors and change listener.
     */
    final ThemePanel panel;

    Context context;

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ThemeAdapter(ThemePanel panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    /**
     * Compares the tile's name with the stored theme name to decide whether the chosen mark shows.
     * If the stored theme has a slave redirect URL, AssetRepository reports it locked and this
     * tile costs diamonds, the saved last theme is compared instead.
     */
    private boolean isThemeSelected(int position) {

        String curTheme = SharedPreferenceManager.INSTANCE.getTheme();
        String currentThemeTemp = panel.themes.get(position).getName();

        boolean isThemePurchased = AssetRepository.isThemeLocked(curTheme, panel.getService()) && panel.themes.get(position).getDiamondPrice() != 0;

        if(DeviceInfo.hasSlaveRedirectUrl(curTheme) && isThemePurchased) {

            curTheme = SharedPreferenceManager.INSTANCE.getSavedLastTheme();
        }
        return curTheme.equals(currentThemeTemp);
    }

    /**
     * The view is inflated with a null parent, so the layout root's layout_ attributes are not
     * applied.
     */
    public ThemeViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.theme_view_item, null);
        return new ThemeViewHolder(this, itemView);
    }

    public void bindHolder(ThemeViewHolder holder, final int position) {
        final CommonTheme theme = panel.themes.get(position);

        // Uri.parse throws on a null URL; the error is only logged, and the tile is still tagged
        // and bound below.
        try {
            holder.cardImage.setImageURI(Uri.parse(theme.getIconUrl()));
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        // The click handler reads this tag at click time, so a recycled view resolves to the
        // position of its latest bind.
        holder.cardImage.setTag(position);
        // type 9 marks a native ad entry
        if (theme.getType() == 9) {
            holder.chosenMark.setVisibility(View.GONE);

            try {
                if (theme.getIconUrl() != null) {
                    //placeholder image
                    Drawable placeholderImage = ContextCompat.getDrawable(panel.getService(), R.drawable.placeholder);
                    // A random tint is chosen on each bind: nextInt over the seven colors gives an
                    // index from 0 to 6. An ad entry without an icon URL skips all of this image
                    // setup.
                    placeholderImage.setColorFilter(panel.placeholderColors[new Random().nextInt(panel.placeholderColors.length)], PorterDuff.Mode.MULTIPLY);
                    holder.cardImage.getHierarchy().setPlaceholderImage(placeholderImage);

                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setControllerListener(new BaseControllerListener<ImageInfo>() {

                                // The corner badge stays hidden while the request is in flight. It
                                // appears once the final image is set. A failed load hides the
                                // whole tile image.
                                @Override public void onSubmit(String id, Object callerContext) {
                                    super.onSubmit(id, callerContext);
                                    holder.nativeAdCorner.setVisibility(View.GONE);
                                    holder.cardImage.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                    super.onFinalImageSet(id, imageInfo, anim);
                                    holder.nativeAdCorner.setVisibility(View.VISIBLE);
                                    holder.cardImage.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    super.onFailure(id, throwable);
                                    holder.nativeAdCorner.setVisibility(View.GONE);
                                    holder.cardImage.setVisibility(View.GONE);
                                }
                            })
                            .setUri(Uri.parse(theme.getIconUrl()))

                            .build();

                    holder.cardImage.setController(controller);

                }

            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
            // Registration runs even when the image setup above threw or was skipped, so the
            // loader receives this tile's view in every ad bind.
            panel.nativeAdLoader.registerAdView(holder.cardImage);

        } else {

            // Only non-ad tiles get a handler. It checks type 9 again because it resolves the
            // theme from the tag, not from the bound entry.
            holder.cardImage.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View view) {
                    if (getItem((Integer) view.getTag()) instanceof CommonTheme) {
                        final CommonTheme theme = (CommonTheme) getItem((Integer) view.getTag());
                        if (theme.getType() != 9) {
                            // Tile 0 opens settings, except on Amazon devices, where it is applied
                            // like any other theme; this path requires the adapter's context to be
                            // a FancyService.
                            if (((Integer) view.getTag()) == 0 && !Build.BRAND.equals("Amazon")) {
                                ((FancyService) context).openSettings();
                            } else {

                                // Tapping the theme that is already active does nothing: no log
                                // event, no change and no listener call.
                                if (SharedPreferenceManager.INSTANCE.getTheme().equals(theme.getName())) return;
                                LogEventManager.INSTANCE.extensionClick("Theme");
                                List<CommonTheme> discounts = ThemeManager.INSTANCE.getParseThemes(panel.getService());

                                // A theme with a slave redirect URL that is not among the parsed
                                // themes is applied from the slave package's resources when that
                                // package is installed. Otherwise the built-in bluenight theme is
                                // applied.
                                if (DeviceInfo.hasSlaveRedirectUrl(theme.getName())  && !discounts.contains(theme)) {
                                    String slavePackageName = DeviceInfo.getSlavePackageName(theme.getName());
                                    if (DeviceInfo.hasPackage(context, slavePackageName)) {

                                        ThemeManager.INSTANCE.changeThemeWithSlaveRes(theme.getName(), panel.getServiceView());
                                    } else {
                                        ThemeManager.INSTANCE.changeTheme("bluenight", panel.getServiceView());
                                    }
                                } else {
                                    // Before the change, any sound or tap effect that comes with
                                    // the theme is stored under the theme's name. The tap effect
                                    // is saved as the string form of a TapFxBean built with 0.
                                    if (theme.getExtraInfo() != null) {
                                        if (!TextUtils.isEmpty(theme.getExtraInfo().getSoundName())) {
                                            SharedPreferenceManager.INSTANCE.setSoundName(theme.getName(), theme.getExtraInfo().getSoundName());
                                        }
                                        if (!TextUtils.isEmpty(theme.getExtraInfo().getTapFxName())) {
                                            TapFxBean tapfxInfo = new TapFxBean(theme.getExtraInfo().getTapFxName(), 0);
                                            SharedPreferenceManager.INSTANCE.setTapFx(theme.getName(), tapfxInfo.toString());
                                        }

                                    }
                                    ThemeManager.INSTANCE.changeTheme(theme.getName(), panel.getServiceView());
                                }

                                if (panel.changeListener != null) {
                                    panel.changeListener.applyTheme();
                                }
                            }
                        }
                    }

                }

            });
            // All three visibilities are reset because holders are recycled: a view that last
            // showed an ad may have a hidden image or a visible corner badge.
            holder.chosenMark.setVisibility(isThemeSelected(position) ? View.VISIBLE : View.GONE);
            holder.nativeAdCorner.setVisibility(View.GONE);
            holder.cardImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return panel.themes.size();
    }

    /**
     * A position past the end falls back to the first theme instead of throwing; an empty list
     * still throws from get(0).
     */
    public Object getItem(int position) {
        if (position < panel.themes.size()) {
            return panel.themes.get(position);
        } else {
            return panel.themes.get(0);
        }
    }


}
