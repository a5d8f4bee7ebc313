/*
 * Supplies one native ad as an extra entry of the ThemePanel container. loadAd is throttled to
 * once per second and serves a cached campaign if one is queued; otherwise it builds an
 * MvNativeHandler once and asks it to load. onAdLoaded keeps the delivered campaigns, hands the
 * first to the listener as a CommonTheme of type 9 and starts an SDK preload. registerAdView binds
 * the shown campaign to a view, and each later switch or error unbinds it. When ads are switched
 * off or fail to load, the container reloads its themes. container must be set before loadAd,
 * which uses it without a null check.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.content.Context;
import android.view.View;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.model.CommonTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ThemeAdLoader
  implements MvNativeHandler.NativeAdListener, ThemeMarker
{
  protected ThemePanel container;
  /**
   * Campaigns not yet shown. onAdLoaded replaces the list, and each serve takes one from the
   * front.
   */
  private List<Campaign> campaigns = new ArrayList<>(1);
  /**
   * The campaign on show, bound to adView once registerAdView runs.
   */
  private Campaign currentCampaign;

  private MvNativeHandler nativeHandler;

  private OnThemeAddedListener listener;
  private View adView;
  /**
   * Set on each accepted loadAd and on each delivery, so both start the one-second gate.
   */
  private long lastLoadTime;

  public void loadAd(Context context, OnThemeAddedListener l)
  {
    long now = System.currentTimeMillis();
    // Example: a load at 5,000 ms followed by a call at 5,600 ms gives 600 < 1000, and the call is
    // ignored.
    if (now - this.lastLoadTime < 1000L) {
      return;
    }

    this.lastLoadTime = System.currentTimeMillis();
    this.listener = l;
    // With the remote switch off, the handler is dropped and the panel reloads without an ad; the
    // listener is not called.
    if (!ParseManager.INSTANCE.isDefaultNativeAdInThemeViewShow()) {
      this.nativeHandler = null;
      this.container.reloadThemes();
      return;
    }

    // A queued campaign is served without a network request: the old one is unbound, the next is
    // taken and emitted.
    if (!this.campaigns.isEmpty()) {
      if ((this.nativeHandler != null) && (this.adView != null) && (this.currentCampaign != null)) {
        this.nativeHandler.unregisterView(this.adView, this.currentCampaign);
      }
      this.currentCampaign = ((Campaign)this.campaigns.remove(0));
      CommonTheme ad = new CommonTheme();
      ad.setType(9);
      ad.setIconUrl(this.currentCampaign.getIconUrl());
      l.onThemeAdded(ad);
      return;
    }

    if ((this.nativeHandler != null) && (this.adView != null) && (this.currentCampaign != null)) {
      this.nativeHandler.unregisterView(this.adView, this.currentCampaign);
    }
    try {
      // The handler is built once and reused; later loads only call load() again.
      if (this.nativeHandler == null) {
        Map<String, Object> properties = MvNativeHandler.getNativeProperties("YOUR_MOBVISTA_UNIT_ID");

        properties.put("facebook_placementid", "YOUR_FACEBOOK_PLACEMENT_ID");
        properties.put("ad_num", Integer.valueOf(1));



        properties.put("isPreloadImg", Boolean.valueOf(true));
        this.nativeHandler = new MvNativeHandler(properties, this.container.getContext());
        this.nativeHandler.addTemplate(new MvNativeHandler.Template(2, 1));
        this.nativeHandler.addTemplate(new MvNativeHandler.Template(3, 3));
        this.nativeHandler.setAdListener(this);
      }
      this.nativeHandler.load();
    } catch (Exception e) {
      FkLog.log(e.getLocalizedMessage());
    }
  }

  /**
   * The view is kept so that later switches and errors can unbind it before another campaign is
   * shown.
   */
  public void registerAdView(View view) {
    if ((this.nativeHandler != null) && (view != null) && (this.currentCampaign != null)) {
      this.adView = view;
      this.nativeHandler.registerView(view, this.currentCampaign);
    }
  }

  /**
   * Empty deliveries are ignored. The stored list is the one passed in, so remove(0) consumes
   * entries from it. A preload failure is only logged.
   */
  public void onAdLoaded(List<Campaign> campaigns, int template)
  {
    if ((campaigns == null) || (campaigns.isEmpty())) {
      return;
    }
    this.lastLoadTime = System.currentTimeMillis();

    this.campaigns = campaigns;
    this.currentCampaign = ((Campaign)this.campaigns.remove(0));

    CommonTheme ad = new CommonTheme();
    ad.setType(9);
    ad.setIconUrl(this.currentCampaign.getIconUrl());
    if (this.listener != null) {
      this.listener.onThemeAdded(ad);
    }
    try {
      preloadAd();
    } catch (Exception e) {
      FkLog.log(e.getLocalizedMessage());
    }
  }

  /**
   * The preload request is separate from the handler and names a single template; its result is
   * not handled here.
   */
  private void preloadAd() {
    MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
    Map<String, Object> properties = new HashMap<>();
    properties.put("layout_type", Integer.valueOf(0));
    properties.put("facebook_placementid", "YOUR_FACEBOOK_PLACEMENT_ID");
    properties.put("mytarget_unitid", "YOUR_MOBVISTA_UNIT_ID");

    properties.put("isPreloadImg", Boolean.valueOf(true));
    properties.put("unit_id", "YOUR_MOBVISTA_UNIT_ID");

    List<MvNativeHandler.Template> templates = new ArrayList<>();
    templates.add(new MvNativeHandler.Template(2, 1));
    properties.put("native_info", MvNativeHandler.getTemplateString(templates));
    sdk.preload(properties);
  }

  /**
   * On error the shown campaign is unbound and the panel reloads without an ad.
   */
  public void onAdLoadError(String msg)
  {
    FkLog.log("theme view load ad error. " + msg);
    if ((this.nativeHandler != null) && (this.adView != null) && (this.currentCampaign != null))
      this.nativeHandler.unregisterView(this.adView, this.currentCampaign);
    this.container.reloadThemes();
  }

  public void onAdClick(Campaign campaign)
  {
  }

  public void onAdFramesLoaded(List<Frame> frames)
  {
  }
}
