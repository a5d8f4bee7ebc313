/*
 * Feeds the banner pager from host.banners, one Fresco image view per banner, and routes taps on a
 * banner. A banner with an ad URL opens that URL and is then removed from the list; one without
 * looks up the host theme of the same name and either applies it, unlocks it through an installed
 * package, or shows a theme, install or offer dialog. Unlocking records the package, clears the
 * lock in AssetRepository and on the theme, applies it and saves a ParseOrder. The adapter keeps
 * no state of its own and reads and writes host fields such as banners, themes and currentTheme.
 */
package com.prilanor.fancykey.containing.chooser;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fancykey.emoji.keyboard.korean.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.S2sOfferManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.model.ParseOrder;
import com.prilanor.fancykey.model.S2SOfferBean;
import com.prilanor.fancykey.util.AppLinkUtils;
import com.prilanor.fancykey.util.DeviceInfo;

import java.util.List;
import java.util.Random;

public class BannerPagerAdapter extends PagerAdapter {

    final ThemeFragment host;

    public BannerPagerAdapter(ThemeFragment host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        return host.banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every data change so their positions match host.banners.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SimpleDraweeView view = new SimpleDraweeView(host.getActivity());
        if (host.banners != null && !host.banners.isEmpty() && host.banners.get(position) != null) {
            Drawable drawable = ContextCompat.getDrawable(host.getActivity(), R.drawable.placeholder);
            // The placeholder is tinted by multiplying it with a color picked at random from
            // host.cardColors, so each page's blank card may get a different tint.
            drawable.setColorFilter(host.cardColors[new Random().nextInt(host.cardColors.length)], PorterDuff.Mode.MULTIPLY);
            view.getHierarchy().setPlaceholderImage(drawable);
            ImageRequest mImageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(host.banners.get(position).getPreviewUrl()))
                    .build();
            view.setController(
                    com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                            .setImageRequest(mImageRequest)
                            .setAutoPlayAnimations(true)
                            .build());
            container.addView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogEventManager.INSTANCE.clickBanner();
                // The size check guards against a banner list that has shrunk since this page was
                // built.
                if (host.banners.size() > position) {
                    // An empty ad URL marks a theme banner; any other banner is an advertisement
                    // handled at the end of this method.
                    if (TextUtils.isEmpty(host.banners.get(position).getExtraInfo().getAdUrl())) {
                        // If no theme name matches, host.currentTheme keeps what it held and the
                        // branches below are skipped.
                        CommonTheme bannerTheme = null;
                        for (CommonTheme theme : host.themes) {
                            if (theme.getName().equals(host.banners.get(position).getThemeName())) {
                                bannerTheme = theme;
                                break;
                            }
                        }
                        if (bannerTheme != null) {
                            host.currentTheme = bannerTheme;
                            List<String> bannerADThemeList = ParseManager.INSTANCE.getBannerADThemeList();
                            // A locked theme with an install URL on its banner is unlocked once
                            // the banner's package is on the device; otherwise the install dialog
                            // is offered.
                            if (host.currentTheme.isLocked() && !TextUtils.isEmpty(host.banners.get(position).getExtraInfo().getInstallUrl())) {
                                // If ThemeManager.isThemeCover is false for the theme, only the
                                // theme dialog is shown, posted through a Handler so it opens
                                // after this click handler returns.
                                if (!ThemeManager.INSTANCE.isThemeCover(host.getActivity(), host.currentTheme.getName())) {
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            host.showThemeDialog(host.currentTheme);
                                        }
                                    });
                                    return;
                                }
                                if (DeviceInfo.isPackageInstalled(host.getActivity(), host.banners.get(position).getExtraInfo().getPackageName())) {
                                    unlockTheme(host.currentTheme, host.banners.get(position).getExtraInfo().getPackageName());
                                    LogEventManager.INSTANCE.installToUnlockType("OWN");
                                } else {
                                    host.showInstallDialog(host.currentTheme, host.banners.get(position).getExtraInfo());
                                }
                                return;
                            }
                            // A locked theme listed in ParseManager's banner ad list follows the
                            // same steps, except the package name comes from
                            // SharedPreferenceManager keyed by the theme name, and a missing
                            // package leads to an offer instead of the install dialog.
                            if (host.currentTheme.isLocked() && bannerADThemeList.contains(host.banners.get(position).getThemeName())) {
                                if (!ThemeManager.INSTANCE.isThemeCover(host.getActivity(), host.currentTheme.getName())) {
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            host.showThemeDialog(host.currentTheme);
                                        }
                                    });
                                    return;
                                }
                                String adTheme = host.banners.get(position).getThemeName();
                                if (DeviceInfo.isPackageInstalled(host.getActivity(), SharedPreferenceManager.INSTANCE.getThemeAdPkg(adTheme))) {
                                    unlockTheme(host.currentTheme, SharedPreferenceManager.INSTANCE.getThemeAdPkg(adTheme));
                                    LogEventManager.INSTANCE.installToUnlockType("S2S");
                                    return;
                                } else {
                                    installFromOffer(bannerADThemeList, adTheme);
                                }
                                return;
                            }
                            // Unlocked themes, and locked ones matching neither rule, go straight
                            // to the host's normal theme click handling.
                            host.handleThemeClick(host.currentTheme);
                        }
                        return;
                    }
                    // After the URL opens the banner is removed, shifting later ones down by one;
                    // since getItemPosition returns POSITION_NONE, the pager rebuilds every page
                    // with fresh positions and click listeners.
                    AppLinkUtils.openUrl(host.getActivity(), host.banners.get(position).getExtraInfo().getAdUrl());
                    LogEventManager.INSTANCE.clickBannerAdvertisement(host.banners.get(position).getThemeName());
                    host.banners.remove(position);
                    if (host.bannerPager.getAdapter() != null)
                        host.bannerPager.getAdapter().notifyDataSetChanged();
                }
            }

            // Picks the offer at the same index as adTheme in bannerADThemeList: for a list A, B,
            // C and theme B that is offer 1, and a theme not in the list gives index 0. If there
            // are fewer offers than that index needs, the host's normal theme click runs instead.
            private void installFromOffer(List<String> bannerADThemeList, String adTheme) {
                int offerIndex = 0;
                for (int i = 0; i < bannerADThemeList.size(); i++) {
                    if (bannerADThemeList.get(i).equals(adTheme)) {
                        offerIndex = i;
                        break;
                    }
                }
                List<S2SOfferBean> offerList = S2sOfferManager.INSTANCE.getOfferList();
                if (offerList.size() > offerIndex) {
                    S2SOfferBean s2SOfferBean = offerList.get(offerIndex);
                    host.showOfferDialog(host.currentTheme, s2SOfferBean);
                } else {
                    host.handleThemeClick(host.currentTheme);
                }
            }

            // The package is recorded and both the stored and in-memory lock flags are cleared
            // before handleThemeClick, so it receives a theme already marked unlocked.
            private void unlockTheme(CommonTheme theme, String packageName) {
                SharedPreferenceManager.INSTANCE.addInstalledPkg(packageName);
                AssetRepository.updateTheme(theme.getName(), false, host.getContext());
                theme.setLocked(false);
                host.handleThemeClick(theme);
                // The order's third argument is a JSON object naming the theme, e.g.
                // {"theme":"Neon"} for a theme named Neon; a failed save is ignored and only a
                // successful one is logged.
                ParseOrder order = new ParseOrder(false, 0, "{\"theme\":\"" + theme.getName() + "\"}");
                ParseManager.INSTANCE.saveOrder(order, new ParseCallback() {
                    @Override
                    public void onResult(List<ParseObject> data) {
                        LogEventManager.INSTANCE.installToUnlock("GetTheme");
                    }

                    @Override
                    public void onError(ParseException ex) {

                    }
                });
            }


        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are removed from the container on destroy, so the rebuild triggered by
        // POSITION_NONE does not leave old views behind.
        container.removeView((View) object);
    }
}
