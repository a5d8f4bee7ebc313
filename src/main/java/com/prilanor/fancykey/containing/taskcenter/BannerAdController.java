/*
 * Restyles the task page's share and guide items and runs one native banner ad slot on it through
 * the MobVista SDK. bindViews must run first: it sets up the task items, shows the share card and
 * caches the ad's image, title and detail views, which the load callback later fills. loadAd is
 * gated by a server flag and a one-second throttle, and it creates the native handler once and
 * reuses it. Each loaded campaign fills the views, is registered on the ad view and triggers a
 * preload. confirm saves a reward order through ParseManager and reports the outcome to a
 * BooleanCallback.
 */
package com.prilanor.fancykey.containing.taskcenter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.MvNativeHandler.NativeAdListener;
import com.mobvista.msdk.out.MvNativeHandler.Template;
import com.prilanor.fancykey.FkLog;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.model.ParseOrder;
import com.prilanor.fancykey.view.BasicTaskItem;
import com.prilanor.robot.font.RobotoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public abstract class BannerAdController implements AdSlot {
    /**
     * Set by subclass constructors; bindViews, styleTitle and loadAd all read it, so it must be
     * non-null before any of them runs.
     */
    protected TaskSecondFragment taskFragment;
    /**
     * Created on the first loadAd that passes the flag and throttle, then reused for every later
     * load.
     */
    MvNativeHandler nativeHandler;
    /**
     * The campaign currently shown, kept so its view can be unregistered before a reload or after
     * a load error.
     */
    Campaign campaign;
    View adView;
    SimpleDraweeView adImage;
    RobotoTextView adTitle;
    RobotoTextView adDetail;

    /**
     * Milliseconds of the last request or successful load; it starts at 0, so the first call
     * passes the throttle.
     */
    long lastLoadTime;

    public void bindViews(View root) {
        BasicTaskItem shareFb = (BasicTaskItem) root.findViewById(R.id.bti_share_facebook);
        BasicTaskItem shareTwitter = (BasicTaskItem) root.findViewById(R.id.bti_share_twitter);
        BasicTaskItem shareInstagram = (BasicTaskItem) root.findViewById(R.id.bti_share_instagram);
        // The share items keep only a centred title, so their detail text and buttons are taken
        // out of the layout.
        shareFb.getDetailTextView().setVisibility(View.GONE);
        shareTwitter.getDetailTextView().setVisibility(View.GONE);
        shareInstagram.getDetailTextView().setVisibility(View.GONE);
        shareFb.getButtonTv().setVisibility(View.GONE);
        shareTwitter.getButtonTv().setVisibility(View.GONE);
        shareInstagram.getButtonTv().setVisibility(View.GONE);
        BasicTaskItem taskGuide = (BasicTaskItem) root.findViewById(R.id.bti_task_guide);
        BasicTaskItem taskGuideLearnedWord = (BasicTaskItem) root.findViewById(R.id.bti_task_guide_learned_word);
        taskGuide.getButtonTv().setVisibility(View.GONE);
        taskGuideLearnedWord.getButtonTv().setVisibility(View.GONE);

        shareFb.getmMainTitleTv().setGravity(Gravity.CENTER);
        shareTwitter.getmMainTitleTv().setGravity(Gravity.CENTER);
        shareInstagram.getmMainTitleTv().setGravity(Gravity.CENTER);

        styleTitle(shareFb);
        styleTitle(shareTwitter);
        styleTitle(shareInstagram);
        taskFragment.getShareCard().setVisibility(View.VISIBLE);


        // onAdLoaded writes into these views, so an ad must not be loaded before this method has
        // run.
        adImage = (SimpleDraweeView) root.findViewById(R.id.task_banner_ad);
        adTitle = (RobotoTextView) root.findViewById(R.id.ad_main_title);
        adDetail = (RobotoTextView) root.findViewById(R.id.ad_detail);
        adView = root.findViewById(R.id.task_banner_ad_layout);
    }

    /**
     * A failure while releasing is logged and not thrown, so teardown goes on.
     */
    public void releaseAd() {
        try {
            if (nativeHandler != null) {
                nativeHandler.release();
            }
        } catch (Exception e) {
            FkLog.error(e.getLocalizedMessage());
        }

    }

    public void loadAd() {
        // When ParseManager reports the banner as disabled, nothing is loaded and the throttle
        // time is left as it was.
        if (!ParseManager.INSTANCE.isTaskBannerAdEnable()) {
            return;
        }

        long now = System.currentTimeMillis();

        // load at most once per second
        if (now - lastLoadTime < 1000) {
            return;
        }
        // Stamped before the request, so a second call within the same second returns early even
        // if this load fails.
        lastLoadTime = now;

        if (nativeHandler != null && campaign != null) {
            // Detaches the previous campaign from the ad view before a new one is requested.
            nativeHandler.unregisterView(adView, campaign);
        }

        try {
            if (nativeHandler == null) {
                // Asks for one ad with preloaded images and a single template; these properties
                // are set only when the handler is created, not on later loads.
                Map<String, Object> properties = MvNativeHandler.getNativeProperties("YOUR_MOBVISTA_UNIT_ID");
                properties.put("facebook_placementid", "YOUR_FACEBOOK_PLACEMENT_ID");
                properties.put("ad_num", 1);
                properties.put("isPreloadImg", true);

                nativeHandler = new MvNativeHandler(properties, this.taskFragment.getContext());
                nativeHandler.addTemplate(new Template(2, 1));
                nativeHandler.setAdListener(new NativeAdListener() {
                    @Override
                    public void onAdLoaded(List<Campaign> list, int i) {
                        // A null or empty list leaves the current campaign and views unchanged.
                        if (list != null && !list.isEmpty()) {
                            // Restamped on success, so the one-second window counts from when the
                            // ad arrived.
                            lastLoadTime = System.currentTimeMillis();
                            // Only the first campaign is used, which matches the ad_num of 1.
                            campaign = list.get(0);
                            adImage.setImageURI(Uri.parse(campaign.getImageUrl()));
                            adTitle.setText(campaign.getAppName());
                            adDetail.setText(campaign.getAppDesc());
                            nativeHandler.registerView(adView, campaign);
                            try {
                                // Requests a preload for the same unit and template; a failure
                                // here is only logged and does not undo the ad just shown.
                                MobVistaSDK sdk2 = MobVistaSDKFactory.getMobVistaSDK();
                                Map<String, Object> preloadMap = new HashMap<>();
                                preloadMap.put("layout_type", 0);
                                preloadMap.put("facebook_placementid", "YOUR_FACEBOOK_PLACEMENT_ID");
                                preloadMap.put("mytarget_unitid", "YOUR_MOBVISTA_UNIT_ID");
                                preloadMap.put("isPreloadImg", true);
                                preloadMap.put("unit_id", "YOUR_MOBVISTA_UNIT_ID");
                                List<Template> tempList = new ArrayList<>();
                                tempList.add(new Template(2, 1));
                                preloadMap.put("native_info", MvNativeHandler.getTemplateString(tempList));

                                sdk2.preload(preloadMap);
                            } catch (Exception e) {
                                FkLog.error(e.getLocalizedMessage());
                            }

                        }
                    }

                    @Override
                    public void onAdLoadError(String s) {
                        // The old image and texts stay on screen; only the campaign's registration
                        // on the view is dropped.
                        if (nativeHandler != null && campaign != null) {
                            nativeHandler.unregisterView(adView, campaign);
                        }

                    }

                    @Override
                    public void onAdClick(Campaign campaign) {

                    }

                    @Override
                    public void onAdFramesLoaded(List<Frame> list) {

                    }
                });
            }


            // Runs on every call that passes the gates, with a new or a reused handler; any
            // exception is logged and swallowed.
            nativeHandler.load();
        } catch (Exception e) {
            FkLog.error(e.getLocalizedMessage());
        }
    }

    /**
     * Goes through the same flag check and throttle as loadAd.
     */
    public void refreshAd() {
        loadAd();
    }

    /**
     * Replaces the title's layout params: vertically centred, right of the item's icon, with the
     * spacing16 dimension truncated to whole pixels as the left margin.
     */
    public void styleTitle(BasicTaskItem taskItem) {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_icon);
        rlp.leftMargin = (int) taskFragment.getResources().getDimension(R.dimen.spacing16);
        taskItem.getmMainTitleTv().setLayoutParams(rlp);

    }

    /**
     * Saves the follow reward as an order of rewardType name, like the guide video's. Answers true
     * once the server accepts it, adding the diamonds, or tells it was paid already ("repeat");
     * any other error answers false, so the task stays open.
     */
    public void confirm(String name, final int diamonds, final BooleanCallback callback) {
        // The order carries the diamonds and a JSON body that holds only the rewardType.
        ParseManager.INSTANCE.saveOrder(new ParseOrder(true, diamonds, "{\"rewardType\": \"" + name + "\"}"), new ParseCallback() {
            @Override
            public void onResult(List<ParseObject> list) {
                // Credits are added locally only on success, and then a DiamondsChangedEvent is
                // posted.
                AssetRepository.addCredits(diamonds);
                EventBus.getDefault().post(new DiamondsChangedEvent(true));
                callback.onResult(true);
            }

            @Override
            public void onError(ParseException e) {
                callback.onResult(TextUtils.equals(e.getMessage(), "repeat"));
            }
        });
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void onEmpty() {

    }


}
