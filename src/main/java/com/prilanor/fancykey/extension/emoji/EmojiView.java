/*
 * Renders the keyboard's emoji panel: a ViewPager with one RecyclerView grid per emoji category, a
 * row of category radio tabs, and delete, done and ad buttons that hand work to the hosting input
 * service. The page and the checked tab are kept in step by selectCategory and the radio group's
 * listener. Category lists arrive in two stages: a short synchronous slice of the saved category,
 * then every category from a background task. Grid span counts depend on category, orientation and
 * loaded ad campaigns. Native ad campaigns are throttled, cached by package name and merged into
 * the AD page. Theme, emoji image style and a per-emoji bitmap cache are reloaded on refresh or on
 * an EmojiReloadEvent.
 */
package com.prilanor.fancykey.extension.emoji;

import android.annotation.SuppressLint;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import bolts.Continuation;
import bolts.Task;

import com.fancykey.emoji.keyboard.korean.R;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.BaseConstant;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.EmojiReloadEvent;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.EmojiHelper;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.keybutton.KeyTextStyle;
import com.prilanor.fancykey.keybutton.RepeatTouchListener;
import com.prilanor.fancykey.util.AppLinkUtils;
import com.prilanor.fancykey.util.BitmapUtils;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.view.ContainingActivity;
import com.prilanor.fancykey.view.LongPressDeleteButton;
import com.prilanor.fancykey.view.ServiceFrameLayout;
import com.prilanor.fancykey.view.ServiceViewController;
import com.rey.material.widget.Button;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keyboard panel view created only from code, with the service controller, and registered on
 * EventBus only while attached to a window.
 */
@SuppressLint("ViewConstructor")
public class EmojiView extends ServiceFrameLayout implements MvNativeHandler.NativeAdListener {
    /**
     * Quintic ease-out, f(t) = (t - 1)^5 + 1: f(0) = 0, f(1) = 1, f(0.5) = 0.96875, so page
     * changes cover almost all their distance early and then slow to a stop.
     */
    private static final Interpolator scrollInterpolator = new Interpolator() {

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    /**
     * Time in milliseconds of the last ad load request or successful load; loadAd drops any
     * request within two seconds of it.
     */
    private long lastAdLoadTime;

    /**
     * Number of EmojiCategory values; the views, recycler and button lists are all indexed
     * 0..categoryCount-1 by category index.
     */
    int categoryCount;
    ViewPager viewPager;
    RelativeLayout bottomBar;
    private LinearLayout emojiLayout;

    private Button headerTipButton;
    CardView headerCard;
    private Button deleteButton;

    ImageView adIcon;
    ProgressBar loadingProgress;
    ValueAnimator adAnimator;
    MvNativeHandler nativeHandler;

    private android.widget.Button doneButton;
    private LongPressDeleteButton deleteView;
    private RadioGroup categoryGroup;
    private HorizontalScrollView typeScrollView;

    private List<RadioButton> categoryButtons = new ArrayList<>();
    /**
     * One inflated page per category, in category index order; the pager adapter reads this list.
     */
    List<View> categoryViews = new ArrayList<>();
    private List<RecyclerView> categoryRecyclerViews = new ArrayList<>();
    /**
     * Category name to emoji list, filled by the background EmojiLoader and read on the UI thread
     * once that task succeeds.
     */
    Map<String, List<String>> emojisByCategory = new HashMap<>();
    float emojiTextSize;
    float kaomojiTextSize;
    /**
     * Shared paint for measuring text widths in span lookups; created on first use with
     * kaomojiTextSize + 10.
     */
    TextPaint textPaint;
    /**
     * Decoded emoji images keyed by the emoji string itself, not by file path, so it must be
     * cleared whenever emojiFolder changes.
     */
    private Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();
    private String emojiFolder;

    /**
     * Campaigns currently shown on the AD page, capped at 12 by topping up from
     * adCampaignsByPackage.
     */
    List<Campaign> adCampaigns = new ArrayList<>();
    /**
     * Up to 12 campaigns seen across loads, keyed by package name, used to refill the AD page when
     * a load returns fewer than 12.
     */
    private Map<String, Campaign> adCampaignsByPackage = new HashMap<>();
    private File filesDir;

    public EmojiView(Context context, ServiceViewController serviceViewController) {
        super(context, serviceViewController);
        filesDir = context.getFilesDir();
        // Order matters: views and buttons are created first, buttons are then tagged with
        // category names, listeners are bound, and only then is the saved category selected so its
        // tab check runs the group listener and loads that page.
        init();
    }

    public void init() {
        inflateViews();
        initCategories();
        bindListeners();
        loadEmojiStyle();
        addView(this.emojiLayout);
    }

    /**
     * When the window becomes visible, shows the header card with the host app's tip text,
     * checking the second package's tip before the first's, and hides it otherwise.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            if (shouldShowTwitterTip()) {
                headerCard.setVisibility(View.VISIBLE);
                headerTipButton.setText(getContext().getResources().getString(R.string.twitter_emoji_tip));
            } else if (shouldShowWhatsAppTip()) {
                headerCard.setVisibility(View.VISIBLE);
                headerTipButton.setText(getContext().getResources().getString(R.string.whatsapp_emoji_tip));
            } else {
                headerCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registration here is paired with unregister in onDetachedFromWindow, so onEvent is delivered
     * only while the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAdState();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setAdShown(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the ad icon and its bounce animation tied to visibility: showing re-checks the ad
     * flags, hiding stops the animation.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            updateAdState();
        } else {
            setAdShown(false);
        }
    }

    /**
     * Inflates the panel, builds one page per category (the AD page uses its own layout with a
     * progress bar), attaches an EmojiAdapter to each grid, then creates the tab buttons, slows
     * page scrolling and starts loading emoji lists.
     */
    private void inflateViews() {
        this.emojiLayout = (LinearLayout) getService().getLayoutInflater().inflate(R.layout.emoji_view, null);
        viewPager = (ViewPager) emojiLayout.findViewById(R.id.view_pager);
        categoryCount = BaseConstant.EmojiCategory.values().length;

        // Index i matches the category index, so categoryViews.get(i) and
        // categoryRecyclerViews.get(i) belong to EmojiCategory.getName(i).
        for (int i = 0; i < categoryCount; i++) {
            View emojiCategory;
            if (i == BaseConstant.EmojiCategory.AD.getIndex()) {
                emojiCategory = getService().getLayoutInflater().inflate(R.layout.emoji_ad_layout, null);
                this.loadingProgress = (ProgressBar) emojiCategory.findViewById(R.id.pb_loading);
            } else {
                emojiCategory = getService().getLayoutInflater().inflate(R.layout.emoji_layout, null);
            }
            RecyclerView recyclerView = (RecyclerView) emojiCategory.findViewById(R.id.rv_emojiGrid);
            recyclerView.setAdapter(new EmojiAdapter(this, BaseConstant.EmojiCategory.getName(i)));
            categoryViews.add(emojiCategory);
            categoryRecyclerViews.add(recyclerView);
        }

        this.typeScrollView = (HorizontalScrollView) emojiLayout.findViewById(R.id.hsv_emojiType);
        this.bottomBar = (RelativeLayout) emojiLayout.findViewById(R.id.rela_bottom);

        this.categoryGroup = (RadioGroup) emojiLayout.findViewById(R.id.rg_emojiCategory);
        this.adIcon = (ImageView) emojiLayout.findViewById(R.id.ib_ad_icon);
        this.deleteView = (LongPressDeleteButton) emojiLayout.findViewById(R.id.ib_delete);
        this.doneButton = ((android.widget.Button) emojiLayout.findViewById(R.id.ib_done));

        headerTipButton = (Button) emojiLayout.findViewById(R.id.btn_emoji_header_tip);
        deleteButton = (Button) emojiLayout.findViewById(R.id.btn_delete);
        headerCard = (CardView) emojiLayout.findViewById(R.id.emoji_header);
        kaomojiTextSize = getService().getResources().getDimensionPixelSize(R.dimen.kaomoji_text_size);
        emojiTextSize = getService().getResources().getDimensionPixelSize(R.dimen.emoji_text_size);
        // Set after categoryViews is fully built, because the pager adapter works from that list.
        viewPager.setAdapter(new EmojiPagerAdapter(this));

        this.createCategoryButtons();
        setViewPagerSpeed(200);
        loadEmojiLists();
    }

    /**
     * Does nothing when the remote config turns the emoji ad off; otherwise shows the icon and
     * logs the impression only while the saved have-shown flag is false.
     */
    private void updateAdState() {
        if (ParseManager.INSTANCE.isShowEmojiAd()) {
            if (!SharedPreferenceManager.INSTANCE.getKeyHaveShownEmojiAd()) {
                LogEventManager.INSTANCE.showEmojiAd();
                setAdShown(true);
            } else {
                setAdShown(false);
            }
        }
    }

    /**
     * true shows the fixed ad drawable with its bounce animation; false hides the icon and stops
     * the animation.
     */
    public void setAdShown(boolean isOn) {
        if (isOn) {
            setAdDrawable(getService().getResources().getDrawable(R.drawable.cm_locker));
        } else {
            setAdDrawable(null);
        }
    }

    /**
     * No-op until inflateViews has set adIcon. A null drawable hides the icon and cancels the
     * animator, ignoring any exception from that.
     */
    public void setAdDrawable(final Drawable drawable) {
        if (this.adIcon == null) {
            return;
        }

        if (drawable != null) {
            this.adIcon.setVisibility(VISIBLE);
            adIcon.setImageDrawable(drawable);
            setAdBtnAnimator(drawable);
        } else {
            this.adIcon.setVisibility(GONE);
            try {
                if (adAnimator != null) {
                    adAnimator.cancel();
                    adAnimator.removeAllUpdateListeners();
                }
            } catch (Exception e) {
            }
        }
        invalidate();
    }

    /**
     * Eight keyframes move the icon between -5 and +5 px at fractions 0.1, 0.26, 0.42, 0.58, 0.74
     * and 0.9, starting and ending at 0, over one second, repeated up to Integer.MAX_VALUE times.
     */
    private void setAdBtnAnimator(final Drawable drawable) {
        Keyframe kf0 = Keyframe.ofFloat(0, 0);
        Keyframe kf1 = Keyframe.ofFloat(.1f, -5);
        Keyframe kf2 = Keyframe.ofFloat(.26f, 5);
        Keyframe kf3 = Keyframe.ofFloat(.42f, -5);
        Keyframe kf4 = Keyframe.ofFloat(.58f, 5);
        Keyframe kf5 = Keyframe.ofFloat(.74f, -5);
        Keyframe kf6 = Keyframe.ofFloat(.9f, 5);
        Keyframe kf7 = Keyframe.ofFloat(1, 0);

        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7);
        // The animator is built once and reused; it has no target object, so the update listener
        // below applies each animated value by hand.
        if (adAnimator == null) {
            adAnimator = ObjectAnimator.ofPropertyValuesHolder(pvhRotation).setDuration(1000);
            adAnimator.setRepeatCount(Integer.MAX_VALUE);
        }
        adAnimator.start();
        // Removing old listeners before adding keeps exactly one listener, tied to the latest
        // drawable, across repeated calls.
        adAnimator.removeAllUpdateListeners();
        adAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (adIcon == null || drawable == null) {
                    adAnimator.cancel();
                    return;
                }
                Rect imageRect = drawable.getBounds();
                // Re-lays out the icon at its current x, shifted vertically by the animated value
                // from its top padding, sized to the drawable's bounds.
                adIcon.layout((int) adIcon.getX(), (int) (adIcon.getPaddingTop() + value), (int) (adIcon.getX() + imageRect.width()), (int) (adIcon.getPaddingTop() + value + imageRect.height()));
            }
        });

    }

    private void initCategories() {
        updateCategoryButtons();
    }

    /**
     * Tags each button with its category name; the radio group listener reads this tag, so this
     * must run after createCategoryButtons.
     */
    private void updateCategoryButtons() {
        for (int i = 0; i < categoryButtons.size(); i++) {
            categoryButtons.get(i).setTag(BaseConstant.EmojiCategory.getName(i));
        }
    }

    /**
     * Wires the delete, done, ad and header buttons, the category tabs and the pager so that tab
     * and page selection stay in step.
     */
    private void bindListeners() {
        this.deleteView.setOnTouchListener(new RepeatTouchListener(800, 50, new OnClickListener() {
            public void onClick(View v) {
                if (getService() != null) {
                    // getService() is checked because repeats can still fire while the service is
                    // gone.
                    getService().onBackspace();
                }
            }
        }));

        this.doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the emoji panel by selecting tab 1 of the service view, then clears any
                // composing text.
                getServiceView().selectTab(1, true);
                getService().resetComposing();
            }
        });

        this.adIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinkUtils.openAdLink(getService());
            }
        });
        // Runs on each tab change: logs it, refreshes that category (ads, history), moves the
        // pager with animation and saves the choice in the application object so it is restored
        // next time.
        this.categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String categoryName = (String) group.findViewById(checkedId).getTag();
                LogEventManager.INSTANCE.clickEmojiCategory(categoryName);
                onCategoryChanged(categoryName);
                viewPager.setCurrentItem(BaseConstant.EmojiCategory.getIndex(categoryName), true);
                ((FancyApplication)getService().getApplicationContext()).setEmojiCategory(categoryName);
            }
        });


        // Shared by the tip and close buttons: both hide the card and clear the tip flag for the
        // host app whose package matches; only the tip button also opens the settings activity.
        View.OnClickListener headerOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferenceManager.INSTANCE.getViewPkgName().equals("com.whatsapp")) {
                    SharedPreferenceManager.INSTANCE.setNeedShowWhatsAppEmojiTip(false);
                } else if (SharedPreferenceManager.INSTANCE.getViewPkgName().equals("com.twitter.android")) {
                    SharedPreferenceManager.INSTANCE.setNeedShowTwitterEmojiTip(false);
                }
                headerCard.setVisibility(View.GONE);
                switch (v.getId()) {
                    case R.id.btn_emoji_header_tip:
                        LogEventManager.INSTANCE.extensionClick("whatsAppEmoji/TwitterEmoji");
                        Intent intent = new Intent(getService(), ContainingActivity.class);
                        // NEW_TASK is needed because the activity is started from the service
                        // context rather than from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("to_emoji_setting", true);
                        getService().startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };
        this.headerTipButton.setOnClickListener(headerOnClickListener);
        this.deleteButton.setOnClickListener(headerOnClickListener);

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Swiping pages checks the matching tab; the tab listener then sets the same page, and
            // since the button is already checked the cycle stops there.
            @Override
            public void onPageSelected(int position) {
                selectCategory(BaseConstant.EmojiCategory.getName(position));
            }
        });
    }

    /**
     * Selects the saved category, then maps the saved style to the image folder under filesDir. A
     * style value not listed leaves emojiFolder as it was.
     */
    private void loadEmojiStyle() {
        selectCategory(((FancyApplication)getService().getApplicationContext()).getEmojiCategory());
        switch (SharedPreferenceManager.INSTANCE.getEmojiStyle()) {
            case 0:
                emojiFolder = "emoji";
                break;
            case 2:
                emojiFolder = "emoji_L";
                break;
            case 3:
                emojiFolder = "emoji_tw";
                break;
            case 4:
                emojiFolder = "emoji_one";
                break;
        }
        // Cache keys are emoji strings, so bitmaps decoded from the previous folder would
        // otherwise be returned for the new style.
        bitmapCache.clear();
    }

    /**
     * Throws if the name does not resolve to a valid index in categoryButtons.
     */
    private void selectCategory(String category) {
        RadioButton seletedButton = categoryButtons.get(BaseConstant.EmojiCategory.getIndex(category));
        seletedButton.setChecked(true);
        scrollToButton(seletedButton);
    }

    /**
     * Scrolls the tab strip so the button is on screen, using the done button's left edge as the
     * right limit. Example: button at x = 600 with width 80 and done at x = 640 scrolls right by
     * 40; a button at x = -30 scrolls left by 30.
     */
    private void scrollToButton(RadioButton selectedButton) {

        int[] scrollViewLocation = new int[2];
        this.doneButton.getLocationOnScreen(scrollViewLocation);

        int[] selectedViewLocation = new int[2];
        selectedButton.getLocationOnScreen(selectedViewLocation);
        int selectedWidth = selectedButton.getWidth();
        if (selectedViewLocation[0] + selectedWidth > scrollViewLocation[0]) {
            int distance = selectedViewLocation[0] + selectedWidth - scrollViewLocation[0];
            this.typeScrollView.smoothScrollBy(distance, 0);
        } else if (selectedViewLocation[0] < 0) {
            int distance = selectedViewLocation[0];
            this.typeScrollView.smoothScrollBy(distance, 0);
        }
    }

    /**
     * Loads native ads only when enabled and at least 2000 ms after the last load or success. The
     * handler is created once with image preloading, one template and this view as listener, then
     * reused.
     */
    final void loadAd() {
        if (ParseManager.INSTANCE.isEmojiAdEnable()) {
            if (System.currentTimeMillis() - lastAdLoadTime < 2000) {
                return;
            }
            lastAdLoadTime = System.currentTimeMillis();
            if (nativeHandler == null) {
                Map<String, Object> properties = MvNativeHandler.getNativeProperties("872");
                properties.put("isPreloadImg", true);
                nativeHandler = new MvNativeHandler(properties, getService());
                nativeHandler.addTemplate(new MvNativeHandler.Template(3, 12));
                nativeHandler.setAdListener(this);
            }
            nativeHandler.load();
        }
    }

    /**
     * Asks the SDK to preload the same unit with the same template; any exception is logged and
     * ignored.
     */
    private void preloadAd() {
        try {
            MobVistaSDK mobVistaSDK = MobVistaSDKFactory.getMobVistaSDK();
            Map<String, Object> properties = new HashMap<>();
            properties.put("layout_type", 0);
            properties.put("mytarget_unitid", "872");
            properties.put("isPreloadImg", true);
            properties.put("unit_id", "872");
            List<MvNativeHandler.Template> templates = new ArrayList();
            templates.add(new MvNativeHandler.Template(3, 12));
            properties.put("native_info", MvNativeHandler.getTemplateString(templates));
            mobVistaSDK.preload(properties);
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    /**
     * Hides the AD page's progress bar on every change. For the AD page it schedules a load 200 ms
     * later if the panel is visible, and rebuilds the layout manager because the span count
     * depends on whether campaigns exist. For history it reloads the latest history list.
     */
    final void onCategoryChanged(String category) {
        if (category == null) {
            return;
        }
        this.loadingProgress.setVisibility(View.GONE);
        if (TextUtils.equals(category, BaseConstant.EmojiCategory.AD.getName()) && ParseManager.INSTANCE.isEmojiAdEnable()) {
            if (this.getVisibility() == View.VISIBLE && isShown()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                }, 200);
            }
            RecyclerView recyclerView = categoryRecyclerViews.get(BaseConstant.EmojiCategory.getIndex(category));
            recyclerView.setLayoutManager(createLayoutManager(BaseConstant.EmojiCategory.AD.getName()));
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if (TextUtils.equals(category, BaseConstant.EmojiCategory.HISTORY.getName())) {
            setCategoryEmojis(BaseConstant.EmojiCategory.HISTORY.getIndex(), EmojiHelper.INSTANCE.getEmojiHistroy());
        }
    }

    /**
     * The first 30 emojis of the saved category are shown at once so the visible page is not
     * empty, then all categories are filled after the background EmojiLoader succeeds.
     */
    private void loadEmojiLists() {
        String selectedCategory = ((FancyApplication) getService().getApplication()).getEmojiCategory();
        List<String> emojis = EmojiHelper.INSTANCE.getEmojiTypes().get(selectedCategory);
        if (emojis != null) {
            int selectedCount = 30;
            if (emojis.size() > selectedCount) {
                emojis = emojis.subList(0, selectedCount);
            }
            setCategoryEmojis(BaseConstant.EmojiCategory.getIndex(selectedCategory), emojis);
        }

        // onSuccess skips the continuation if the loader fails; UI_THREAD_EXECUTOR makes the
        // adapter and layout updates run on the main thread.
        Task.callInBackground(new EmojiLoader(this)).onSuccess(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> t) throws Exception {
                for (int i = 0; i < categoryCount; i++) {
                    setCategoryEmojis(i, EmojiView.this.emojisByCategory.get(BaseConstant.EmojiCategory.getName(i)));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The emojis must be set before the layout manager is built, since createLayoutManager's span
     * lookups read the adapter's current list. Any exception, such as a bad index, is logged and
     * the page is left unchanged.
     */
    private void setCategoryEmojis(int index, List<String> emojis) {
        try {
            RecyclerView recyclerView = categoryRecyclerViews.get(index);
            ((EmojiAdapter) recyclerView.getAdapter()).setEmojis(emojis);
            recyclerView.setLayoutManager(createLayoutManager(BaseConstant.EmojiCategory.getName(index)));
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    /**
     * Span counts: 4 for the five text categories; in portrait 6 for emoji pages and, on the AD
     * page, 1 with no campaigns or 2 with some; in landscape 8, or 1 or 3 for ads. Orientation
     * value 1 is Configuration.ORIENTATION_PORTRAIT.
     */
    private GridLayoutManager createLayoutManager(String category) {
        if (category == null) {
            return null;
        }
        boolean showAd = category.equals(BaseConstant.EmojiCategory.AD.getName()) && ParseManager.INSTANCE.isEmojiAdEnable();
        int spanCount;
        // Captures the adapter's list at build time, so the lookups below see whatever list the
        // adapter held when this manager was created.
        final List<String> emojis = ((EmojiAdapter) categoryRecyclerViews.get(BaseConstant.EmojiCategory.getIndex(category)).getAdapter()).getEmojis();
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setTextSize(kaomojiTextSize + 10);
        }
        if (isSpanCategory(category)) {
            spanCount = 4;
        } else {
            if (getService().getResources().getConfiguration().orientation == 1) {
                if (showAd) {
                    if (adCampaigns == null || adCampaigns.isEmpty()) {
                        spanCount = 1;
                    } else {
                        spanCount = 2;
                    }
                } else {
                    if (SharedPreferenceManager.INSTANCE.getEmojiStyle() > 0) {
                        spanCount = 6;
                    } else {
                        spanCount = 6;
                    }
                }
            } else {
                if (showAd) {
                    if (adCampaigns == null || adCampaigns.isEmpty()) {
                        spanCount = 1;
                    } else {
                        spanCount = 3;
                    }
                } else {
                    spanCount = 8;
                }
            }
        }
        final int spanSize = spanCount;
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getService(), spanCount);
        // On the face page, an "EMOJI_TIP" item fills a whole row until the tip has been shown;
        // every other item takes one cell.
        if (category.equals(BaseConstant.EmojiCategory.EMOJI_FACE.getName())) {
            staggeredGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        if (!SharedPreferenceManager.INSTANCE.hasShowEmojiTip() && !emojis.isEmpty() && "EMOJI_TIP".equals(emojis.get(position))) {
                            return spanSize;
                        }
                    } catch (Exception e) {
                        FkLog.log(e.getLocalizedMessage());
                    }
                    return 1;
                }
            });
        }
        // Text items take as many columns as their measured width needs. Example: screenWidthDp
        // 360 and 4 spans give 90 dp per column; if that converts to 270 px, a 500 px string gets
        // ceil(1.85) = 2 spans, capped at 4.
        if (isSpanCategory(category)) {
            staggeredGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        float textWidth = textPaint.measureText(emojis.get(position));
                        int widthPerWord = (int) Math.ceil(textWidth / DensityUtils.dpToPx(AppConstants.screenWidthDp / spanSize));
                        if (widthPerWord > spanSize) {
                            widthPerWord = spanSize;
                        }
                        return widthPerWord;
                    } catch (Exception e) {
                        FkLog.log(e.getLocalizedMessage());
                    }
                    return 1;
                }
            });
        }
        // History mixes image emoji and text: when the style is not 1 and a bitmap exists for the
        // item it takes one cell, otherwise it is measured like text. Errors fall back to one
        // cell.
        if (category.equals(BaseConstant.EmojiCategory.HISTORY.getName())) {
            staggeredGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        if (SharedPreferenceManager.INSTANCE.getEmojiStyle() != 1) {
                            Bitmap bitmap = loadEmojiBitmap(emojis.get(position));
                            if (bitmap != null) {
                                return 1;
                            }
                        }
                        float textWidth = textPaint.measureText(emojis.get(position));
                        int widthPerWord = (int) Math.ceil(textWidth / DensityUtils.dpToPx(AppConstants.screenWidthDp / spanSize));
                        if (widthPerWord > spanSize) {
                            widthPerWord = spanSize;
                        }
                        return widthPerWord;
                    } catch (Exception e) {
                        FkLog.log(e.getLocalizedMessage());
                    }
                    return 1;
                }
            });
        }
        return staggeredGridLayoutManager;
    }

    /**
     * Span counts depend on orientation, so theme and style are reapplied and every page's list
     * and layout manager rebuilt.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refresh();
        loadEmojiLists();
    }

    /**
     * Replaces the shown campaigns with the new batch, then tops up from the package cache when
     * the batch has fewer than 12. A null batch leaves the current list unchanged.
     */
    private void addAdCampaigns(List<Campaign> appwallInfos) {
        if (appwallInfos == null || adCampaigns == null) {
            return;
        }
        adCampaigns.clear();
        adCampaigns.addAll(appwallInfos);
        if (appwallInfos.size() < 12) {
            fillAdCampaigns(adCampaigns, adCampaignsByPackage);
        }
    }

    /**
     * Adds cached campaigns whose package is not already in the list until the list holds 12.
     * Example: 9 new items and a cache of 12 with 5 shared packages adds the first 3 of the other
     * 7 in map order.
     */
    private void fillAdCampaigns(List<Campaign> newItems, Map<String, Campaign> previousItems) {
        for (String packageName : previousItems.keySet()) {
            Campaign info = previousItems.get(packageName);
            if (newItems.size() >= 12) {
                return;
            }
            if (!containsCampaign(newItems, info)) {
                newItems.add(info);
            }
        }
    }

    /**
     * Keeps at most 12 entries: when a new package arrives and the map is full, removes whichever
     * key the HashMap iterator returns first, which is not necessarily the oldest. Packages
     * already present are not replaced.
     */
    private void cacheCampaign(Campaign appwallInfo) {
        if (appwallInfo == null) {
            return;
        }
        if (!adCampaignsByPackage.containsKey(appwallInfo.getPackageName())) {
            if (adCampaignsByPackage.size() >= 12) {
                String packageName = adCampaignsByPackage.keySet().iterator().next();
                adCampaignsByPackage.remove(packageName);
            }
            adCampaignsByPackage.put(appwallInfo.getPackageName(), appwallInfo);
        }
    }

    /**
     * Matches by package name only; list entries with a null package name never match.
     */
    private boolean containsCampaign(List<Campaign> appwallInfos, Campaign appwallInfo) {
        Iterator<Campaign> iterator = appwallInfos.iterator();
        while (iterator.hasNext()) {
            Campaign appwallInfo2 = iterator.next();
            if (appwallInfo2.getPackageName() != null && appwallInfo2.getPackageName().equals(appwallInfo.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only type 3 results are cached and shown. Reusing onCategoryChanged refreshes the AD page
     * layout; its delayed loadAd is then dropped by the two-second check because lastAdLoadTime
     * was just set. preloadAd runs after every callback, even an empty one.
     */
    @Override
    public void onAdLoaded(List<Campaign> list, int type) {
        if (list != null && list.size() > 0) {
            lastAdLoadTime = System.currentTimeMillis();
            if (type == 3) {
                for (Campaign campaign : list) {
                    cacheCampaign(campaign);
                }
                addAdCampaigns(list);
            }
            String currentCategory = ((FancyApplication) getService().getApplicationContext()).getEmojiCategory();
            if (currentCategory != null && currentCategory.equals(BaseConstant.EmojiCategory.AD.getName())) {
                onCategoryChanged(currentCategory);
            }

        }
        preloadAd();
    }

    @Override
    public void onAdFramesLoaded(List<Frame> list) {
    }

    @Override
    public void onAdLoadError(String message) {
        FkLog.log("EmojiView load mobvista ad failed. reason :" + message);
    }

    /**
     * Shows the progress bar on the AD page and redraws its grid after a click.
     */
    @Override
    public void onAdClick(Campaign campaign) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
        EmojiAdapter adapter = (EmojiAdapter) categoryRecyclerViews.get(BaseConstant.EmojiCategory.AD.getIndex()).getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the tab drawables to every button and hides the AD tab when emoji ads are disabled.
     */
    public void updateCategoryButtonsSim() {
        for (RadioButton b : categoryButtons) {
            setEmojiCategoryButtonSim(b);
        }
        if (!ParseManager.INSTANCE.isEmojiAdEnable()) {
            categoryButtons.get(BaseConstant.EmojiCategory.AD.getIndex()).setVisibility(View.GONE);
        }
    }

    /**
     * List.add(index, e) throws IndexOutOfBoundsException if an index is larger than the current
     * size, so the adds must run in this order; with indexes 0..n-1 written in order, each button
     * lands at its own category index.
     */
    public void createCategoryButtons() {
        if (categoryButtons != null) {
            categoryButtons.clear();
            categoryButtons.add(BaseConstant.EmojiCategory.HISTORY.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_history));
            categoryButtons.add(BaseConstant.EmojiCategory.AD.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_ad));
            categoryButtons.add(BaseConstant.EmojiCategory.EMOJI_FACE.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_emoji_face));
            categoryButtons.add(BaseConstant.EmojiCategory.PEOPLE.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_people));
            categoryButtons.add(BaseConstant.EmojiCategory.HAND.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_hand));
            categoryButtons.add(BaseConstant.EmojiCategory.NATURE.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_nature));
            categoryButtons.add(BaseConstant.EmojiCategory.FOOD.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_food));
            categoryButtons.add(BaseConstant.EmojiCategory.PLACE.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_place));
            categoryButtons.add(BaseConstant.EmojiCategory.ACTIVITY.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_activity));
            categoryButtons.add(BaseConstant.EmojiCategory.OBJECT.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_objects));
            categoryButtons.add(BaseConstant.EmojiCategory.SYMBOL.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_symbols));
            categoryButtons.add(BaseConstant.EmojiCategory.FLAGS.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_flags));
            categoryButtons.add(BaseConstant.EmojiCategory.HAPPY.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_happy));
            categoryButtons.add(BaseConstant.EmojiCategory.SAD.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_sad));
            categoryButtons.add(BaseConstant.EmojiCategory.FACE.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_face));
            categoryButtons.add(BaseConstant.EmojiCategory.ACTION.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_action));
            categoryButtons.add(BaseConstant.EmojiCategory.ANIMAL.getIndex(), (RadioButton) this.emojiLayout.findViewById(R.id.rb_animal));
        }
    }

    private void applyTypeface() {
        for (RadioButton b : categoryButtons) {
            b.setTypeface(KeyTextStyle.getTypeface());
        }
    }

    /**
     * Sets the selected and normal tab images from the theme files.
     */
    private void setEmojiCategoryButtonSim(RadioButton button) {
        DrawableManager.INSTANCE.createForRadioButtonFromFile(button, "ekb_tab_tag_selected", "ekb_tab_tag");
    }

    /**
     * Commits the text to the input engine before recording it in history, so a history failure
     * cannot block typing.
     */
    final void onEmojiClicked(String code) {
        LogEventManager.INSTANCE.extensionClick("Emoji");
        getService().getInputEngine().commitText(code);
        EmojiHelper.INSTANCE.addEmojiHistory(code);
    }

    /**
     * These five categories use text-width span lookups and a fixed span count of 4.
     */
    final boolean isSpanCategory(String category) {
        return category.equals(BaseConstant.EmojiCategory.HAPPY.getName()) || category.equals(BaseConstant.EmojiCategory.SAD.getName())
                || category.equals(BaseConstant.EmojiCategory.FACE.getName()) || category.equals(BaseConstant.EmojiCategory.ACTION.getName())
                || category.equals(BaseConstant.EmojiCategory.ANIMAL.getName());
    }

    final boolean isSpanCategoryChecked() {
        return categoryButtons.get(BaseConstant.EmojiCategory.HAPPY.getIndex()).isChecked() || categoryButtons.get(BaseConstant.EmojiCategory.SAD.getIndex()).isChecked()
                || categoryButtons.get(BaseConstant.EmojiCategory.FACE.getIndex()).isChecked() || categoryButtons.get(BaseConstant.EmojiCategory.ACTION.getIndex()).isChecked()
                || categoryButtons.get(BaseConstant.EmojiCategory.ANIMAL.getIndex()).isChecked();
    }

    @Override
    public void refresh() {
        applyTheme();
        loadEmojiStyle();
    }


    /**
     * Builds themed backgrounds and icons for the tab strip, delete, done and ad buttons; picks
     * the backspace or delete icon from the theme flag; and sets the done text and category tab
     * colors.
     */
    @SuppressLint("ResourceAsColor")
    private void applyTheme() {
        DrawableManager.INSTANCE.createForViewBackground(this.emojiLayout.findViewById(R.id.hsv_emojiType), "ekb_tab_bg");
        DrawableManager.INSTANCE.createForButtonFromFile(this.deleteView, "ekb_btn_function15_pressed", "ekb_btn_function15");
        boolean isKbBackspaceTransparent = ThemeManager.INSTANCE.getBooolean("kb_btn_delete_background_transparent");
        String pressedKey = isKbBackspaceTransparent ? "kb_btnimage_backspace_pressed" : "kb_btnimage_delete_pressed";
        String normalKey = isKbBackspaceTransparent ? "kb_btnimage_backspace" : "kb_btnimage_delete";
        StateListDrawable dSelector = DrawableManager.INSTANCE.createStateListDrawable(pressedKey, normalKey);
        this.deleteView.setDeleteIcon(dSelector);
        DrawableManager.INSTANCE.createForButtonFromFile(this.doneButton, "ekb_btn_function15_pressed", "ekb_btn_function15");
        DrawableManager.INSTANCE.createForImageViewBackground(this.adIcon, "ekb_btn_function15_pressed", "ekb_btn_function15");

        ColorStateList colorStateList;
        // ColorStateList uses the first matching state set, so the empty set at the end is the
        // default.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                ThemeManager.INSTANCE.getColor("Emoji_Return_Text_Color_Key"),
                ThemeManager.INSTANCE.getColor("Emoji_Return_Text_Pressed_Color_Key"),
                ThemeManager.INSTANCE.getColor("Emoji_Return_Text_Color_Key")
        };
        colorStateList = new ColorStateList(states, colors);
        this.doneButton.setTextColor(colorStateList);
        updateCategoryButtonsSim();
        applyTypeface();
        // Checked or pressed tabs get the pressed cell color; all others get the normal cell
        // color.
        states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_checked, android.R.attr.state_pressed},
                new int[]{}
        };

        colors = new int[]{
                ThemeManager.INSTANCE.getColor("EmojiArt_Type_Cell_Pressed_Color_Key"),
                ThemeManager.INSTANCE.getColor("EmojiArt_Type_Cell_Pressed_Color_Key"),
                ThemeManager.INSTANCE.getColor("EmojiArt_Type_Cell_Pressed_Color_Key"),
                ThemeManager.INSTANCE.getColor("EmojiArt_Type_Cell_Color_Key"),
        };

        ColorStateList colorTypeStateList = new ColorStateList(states, colors);
        for (int i = 0; i < categoryGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) categoryGroup.getChildAt(i);
            // Padding and color go to every child of the group, which is cast to RadioButton, so
            // the group must hold only radio buttons.
            rb.setPadding(DensityUtils.dpToPx(8), 0, DensityUtils.dpToPx(8), 0);
            rb.setTextColor(colorTypeStateList);
        }
    }

    // Builds the png path from the emoji's code points, e.g. emoji_1f600.png
    private String getEmojiFilePath(String emoji) {
        String fileName = "emoji";
        int length = emoji.length();

        // Steps by code point so surrogate pairs produce one hex part each; a two-code-point flag
        // such as U+1F1F0 U+1F1F7 gives emoji_1f1f0_1f1f7.
        for (int offset = 0; offset < length; ) {
            final int codePoint = emoji.codePointAt(offset);
            fileName += "_" + Integer.toHexString(codePoint);
            offset += Character.charCount(codePoint);
        }
        return filesDir + File.separator + emojiFolder + File.separator + fileName + ".png";
    }

    /**
     * Returns the cached bitmap if its soft reference still holds one; otherwise decodes the file
     * again. A decode exception returns null without caching; a null result is cached but fails
     * the get() check next time, so it is decoded again.
     */
    final Bitmap loadEmojiBitmap(String emoji) {
        String emojiPath = getEmojiFilePath(emoji);
        Bitmap emojiBitmap = null;
        try {

            if (bitmapCache.containsKey(emoji)) {
                if (bitmapCache.get(emoji) != null && bitmapCache.get(emoji).get() != null) {
                    return bitmapCache.get(emoji).get();
                }
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
            return null;
        }
        try {
            emojiBitmap = BitmapUtils.decodeFileWithOptions(emojiPath, true);
        } catch (Exception e) {
            return emojiBitmap;
        }
        SoftReference<Bitmap> softReference = new SoftReference<>(emojiBitmap);
        bitmapCache.put(emoji, softReference);
        return emojiBitmap;
    }

    /**
     * True only while the tip flag is set and the current host package matches.
     */
    private boolean shouldShowWhatsAppTip() {
        return SharedPreferenceManager.INSTANCE.needShowWhatsAppEmojiTip()
                && SharedPreferenceManager.INSTANCE.getViewPkgName().equals("com.whatsapp");
    }

    private boolean shouldShowTwitterTip() {
        return SharedPreferenceManager.INSTANCE.needShowTwitterEmojiTip()
                && SharedPreferenceManager.INSTANCE.getViewPkgName().equals("com.twitter.android");
    }

    /**
     * Delivered by EventBus by method name while attached; reloads the style folder and all
     * category lists only when the event asks for it.
     */
    public void onEvent(EmojiReloadEvent event) {
        if (event.shouldReload()) {
            loadEmojiStyle();
            loadEmojiLists();
        }
    }

    // Swaps the ViewPager's private scroller to control the page scroll duration.
    private void setViewPagerSpeed(int duration) {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(
                    this, viewPager.getContext(),
                    scrollInterpolator);
            mScroller.set(viewPager, scroller);
            scroller.setDuration(duration);
        } catch (Exception e) {
            FkLog.error("", e);
        }
    }
}
