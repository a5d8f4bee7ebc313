/*
 * Configurable popup with a title, subtitle, message, optional preview image, up to eight action
 * buttons and a video button. Callers set texts, listeners, a picture URL and layout flags through
 * setters before the first show(). onCreate then inflates the layout and applies them in the order
 * bindViews, bindTexts, bindListeners. A button is shown only when its listener is set, and it is
 * wired through a throttling wrapper that reads that listener from this dialog and shares
 * lastClickTime with the other wrappers. The preview is loaded with Fresco, and
 * PreviewLoadListener sizes it, caches its height in shared preferences and stops animations after
 * previewStopDelay.
 */
package com.prilanor.fancykey.containing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.robot.font.RobotoTextView;
import com.rey.material.widget.ProgressView;

public class MainDialog extends Dialog {
    private String titleText;
    private String subtitleText;
    private CharSequence downloadText;
    private String editSoundText;
    private String hotShareText;
    private String shareText;
    private String okText;
    private String earnText;
    private String cancelText;
    private String messageText;
    private String haveTryText;
    /**
     * Styled message; bindTexts applies it after messageText, so it wins when both are set.
     */
    private Spanned messageSpanned;
    /**
     * Caller callbacks, package-visible because the throttled wrappers and VideoClickListener read
     * them from this dialog on each click; a null listener hides its button.
     */
    View.OnClickListener okListener;
    View.OnClickListener haveTryListener;
    View.OnClickListener cancelListener;
    View.OnClickListener earnListener;
    View.OnClickListener hotShareListener;
    View.OnClickListener shareListener;

    View.OnClickListener downloadListener;
    View.OnClickListener editSoundListener;
    View.OnClickListener videoListener;
    private String picUrl;
    private String videoUrl;
    /**
     * Base file name for saving the loaded static preview bitmap as a PNG; null or empty skips the
     * save.
     */
    String picName;
    private Button okButton;
    private Button earnButton;
    private Button cancelButton;
    private Button shareButton;
    private Button hotShareButton;
    private Button downloadButton;
    private Button editSoundButton;
    private Button haveTryButton;
    private RelativeLayout videoButton;
    private RobotoTextView titleView;
    private RobotoTextView subtitleView;
    private RobotoTextView messageView;
    /**
     * Picks which cached preview height bindTexts reads and which one PreviewLoadListener writes;
     * when null, no cached height is read.
     */
    ImageType imageType;
    SimpleDraweeView picView;
    ProgressView picProgressView;
    /**
     * Milliseconds after which an animated preview is stopped, read from EffectsManager in
     * onCreate.
     */
    long previewStopDelay;
    /**
     * Set by PreviewLoadListener from each final image and used by VideoClickListener to replay
     * it; null for a still image or before loading finishes.
     */
    Animatable previewAnimation;
    Context context;
    /**
     * Layout flags read once in bindListeners; their branches run in a fixed order, so when
     * several are true the later ones decide the visibility of the title, message and loading
     * image.
     */
    private boolean okMarginAdjusted = false;
    private boolean titleThemed;

    private boolean messageOnly = false;
    private boolean titleAndMessage = false;
    private boolean loadingFull = false;
    private boolean loadingNoMessage = false;
    private boolean loadingCentered = false;
    private boolean loadingMarginReset = false;
    private boolean showProgress = false;
    private ProgressBar themeProgressBar;

    /**
     * Time of the last tap on any throttled button of this dialog; a tap on one button also blocks
     * the others for clickIntervalMs. The initial 0 lets the first tap through.
     */
    long lastClickTime = 0;
    int clickIntervalMs = 500;

    /**
     * Only stores the context; no views exist until onCreate runs during the first show().
     */
    public MainDialog(Context context) {
        super(context, R.style.main_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog);
        // Clears the default dialog window background so only the inflated layout draws.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Read before bindTexts starts the image load, because PreviewLoadListener schedules the
        // animation stop with this delay.
        previewStopDelay = EffectsManager.INSTANCE.getLongTime(context);
        // Order matters: bindTexts and bindListeners write to the views that bindViews looks up.
        bindViews();
        bindTexts();
        bindListeners();
    }

    private void bindViews() {
        titleView = ((RobotoTextView)findViewById(R.id.tv_title));
        subtitleView = ((RobotoTextView)findViewById(R.id.tv_subtitle));
        messageView = ((RobotoTextView)findViewById(R.id.tv_message));
        themeProgressBar = (ProgressBar)findViewById(R.id.pb_theme);
        picProgressView = (ProgressView)findViewById(R.id.pb_pic);
        picView = (SimpleDraweeView)findViewById(R.id.iv_pic);
        cancelButton = (Button)findViewById(R.id.ib_cancel);
        okButton = (Button)findViewById(R.id.ib_ok);
        earnButton = (Button)findViewById(R.id.ib_earn);
        shareButton = (Button)findViewById(R.id.ib_share);
        hotShareButton = (Button)findViewById(R.id.ib_hot_share);
        downloadButton = (Button)findViewById(R.id.ib_download);
        editSoundButton = (Button)findViewById(R.id.ib_edit_sound);
        haveTryButton = (Button)findViewById(R.id.ib_have_try);
        videoButton = (RelativeLayout)findViewById(R.id.iv_video_btn);
        // Window width is 80% of the screen width, e.g. 864 px on a 1080 px screen;
        // PreviewLoadListener derives the preview content width from this value.
        getWindow().setLayout((int)(AppConstants.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Copies stored texts to views; a null or empty string keeps the layout's default text, except
     * for the subtitle, which is set even when null.
     */
    private void bindTexts() {
        if(!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        subtitleView.setText(subtitleText);
        if(!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }
        if(messageSpanned != null) {
            messageView.setText(messageSpanned);
        }
        if(!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if(!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        if(!TextUtils.isEmpty(earnText)) {
            earnButton.setText(earnText);
        }
        if(!TextUtils.isEmpty(hotShareText)) {
            hotShareButton.setText(hotShareText);
        }
        if(!TextUtils.isEmpty(downloadText)) {
            downloadButton.setText(downloadText);
        }
        if(!TextUtils.isEmpty(shareText)) {
            shareButton.setText(shareText);
        }
        if(!TextUtils.isEmpty(editSoundText)) {
            editSoundButton.setText(editSoundText);
        }
        if(!TextUtils.isEmpty(haveTryText)) {
            haveTryButton.setText(haveTryText);
        }

        // Loads an image only when a URL was given; the progress view keeps spinning until
        // PreviewLoadListener stops it.
        if(!TextUtils.isEmpty(picUrl)) {
            picProgressView.start();
            final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picUrl)).build();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)picView.getLayoutParams();
            // Stays 0 when imageType is null; a positive cached height fixes the view height now
            // and, passed as fixedHeight, stops PreviewLoadListener from measuring and caching
            // again.
            int previewHeight = 0;
            if(ImageType.OFFICIAL.equals(imageType)) {
                previewHeight = SharedPreferenceManager.INSTANCE.getOfficialPreviewHeightInMainDialog();
            } else if(ImageType.CUSTOMIZE.equals(imageType)){
                previewHeight = SharedPreferenceManager.INSTANCE.getCustomizePreviewHeightInMainDialog();
            } else if(ImageType.SOUND.equals(imageType)){
                previewHeight = SharedPreferenceManager.INSTANCE.getSoundPreviewHeightInMainDialog();
            }
            if (previewHeight> 0) {
                layoutParams.height = previewHeight;
            }
            PreviewLoadListener listener = new PreviewLoadListener(this, previewHeight);
            // Fresco controller that reuses the view's previous controller, lets the user tap to
            // retry a failed load and reports the final image to the listener.
            com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controllerBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setOldController(picView.getController())
                    .setControllerListener(listener);


            // Animations autoplay only for product_type values 0, 6 and 7; PreviewLoadListener
            // checks the same values before it schedules the stop.
            if(context.getResources().getInteger(R.integer.product_type) == 0
                    || context.getResources().getInteger(R.integer.product_type) == 6
                    || context.getResources().getInteger(R.integer.product_type) == 7) {

                controllerBuilder.setAutoPlayAnimations(true);
            }
            com.facebook.drawee.controller.AbstractDraweeController controller = controllerBuilder.build();
            picView.setController(controller);

        }
    }

    /**
     * Shows each button only when its listener is set and wraps that listener in a throttled one,
     * then applies the layout flags.
     */
    private void bindListeners() {
        if(cancelListener != null) {
            // The wrapper reads cancelListener from this dialog on each click instead of keeping
            // the value it has now.
            cancelButton.setOnClickListener(new ThrottledCancelListener(this));
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        if(okListener != null) {
            okButton.setOnClickListener(new ThrottledOkListener(this));
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
        }
        if(earnListener != null) {
            earnButton.setOnClickListener(new ThrottledEarnListener(this));
            earnButton.setVisibility(View.VISIBLE);
        } else {
            earnButton.setVisibility(View.GONE);
        }

        if(hotShareListener != null) {
            hotShareButton.setOnClickListener(new ThrottledHotShareListener(this));
            hotShareButton.setVisibility(View.VISIBLE);
        } else {
            hotShareButton.setVisibility(View.GONE);
        }

        if(downloadListener != null) {
            downloadButton.setOnClickListener(new ThrottledDownloadListener(this));
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }

        if(shareListener != null) {
            shareButton.setOnClickListener(new ThrottledShareListener(this));
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        if(editSoundListener != null) {
            editSoundButton.setOnClickListener(new ThrottledEditSoundListener(this));
            editSoundButton.setVisibility(View.VISIBLE);
        } else {
            editSoundButton.setVisibility(View.GONE);
        }
        if(haveTryListener != null) {
            haveTryButton.setOnClickListener(new ThrottledHaveTryListener(this));
            haveTryButton.setVisibility(View.VISIBLE);
        } else {
            haveTryButton.setVisibility(View.GONE);
        }

        // The video button needs both a listener and a non-empty URL, and its click handler is not
        // throttled.
        if(videoListener != null && !TextUtils.isEmpty(videoUrl)) {
            videoButton.setOnClickListener(new VideoClickListener(this));
            videoButton.setVisibility(View.VISIBLE);
        } else {
            videoButton.setVisibility(View.GONE);
        }

        // Each branch below sets every visibility it touches, so later branches override earlier
        // ones; e.g. with messageOnly and loadingFull both true, the loading image, title and
        // message all end up visible. This first branch also adds a 24dp top margin to the OK
        // button.
        if(okMarginAdjusted) {
            findViewById(R.id.loading_image).setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)okButton.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, DensityUtils.dpToPx(24.0F), layoutParams.rightMargin, layoutParams.bottomMargin);
        }

        if(messageOnly) {
            findViewById(R.id.loading_image).setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }
        if(titleAndMessage) {
            findViewById(R.id.loading_image).setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
        }
        if(loadingFull) {
            findViewById(R.id.loading_image).setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
        }
        if(loadingNoMessage) {
            findViewById(R.id.loading_image).setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }
        // Shows the loading image and message without the title, and clears the loading image's
        // vertical and horizontal margins.
        if(loadingCentered) {
            findViewById(R.id.loading_image).setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)findViewById(R.id.loading_image).getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            // Start and end margins exist only from API 17; older releases clear left and right
            // through setMargins and keep top and bottom as they are.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            }else{
                layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
            }
        }
        // Clears only the horizontal margins of the loading image, leaving top and bottom as laid
        // out.
        if(loadingMarginReset) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)findViewById(R.id.loading_image).getLayoutParams();
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            }else{
                layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
            }
        }
        if(titleThemed) {
            ((RobotoTextView)findViewById(R.id.tv_title)).setTextColor(ContextCompat.getColor(context, R.color.theme_primary));
        }

        // Only turns the bar on; false leaves the layout's default visibility.
        if(showProgress) {
            themeProgressBar.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Writes directly to shareButton, so onCreate must already have bound the views; it also makes
     * the button visible even when no share listener is set.
     */
    public void updateShareButton(boolean shareReward) {
        // The reward label needs a positive diamond count and a share count no higher than the
        // limit; e.g. with limit 3, a count of 3 still shows the reward and 4 shows the plain
        // label.
        if(shareReward && ParseManager.INSTANCE.getShareToEarnDiamondCount() > 0 &&
                AssetRepository.getShareCount2(context) <= ParseManager.INSTANCE.getShareToEarnDiamondLimit()) {
            shareButton.setText(context.getString(R.string.label_share_to_earn_diamond,
                    ParseManager.INSTANCE.getShareToEarnDiamondCount()));
        } else {
            shareButton.setText(R.string.label_share);
        }
        shareButton.setVisibility(View.VISIBLE);
    }

    /**
     * These setters only store values; onCreate applies them once, so calls made after the first
     * show() are not reflected in the views.
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * A non-empty name also makes PreviewLoadListener save the loaded static bitmap as name.png in
     * the image directory.
     */
    public void setPicUrlAndName(String picUrl,String picName) {
        this.picName = picName;
        this.picUrl = picUrl;
    }



    /**
     * Without a URL the video button stays hidden, even when a video listener is set.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    public void setImageType(ImageType type) {
        this.imageType = type;
    }

    /**
     * View getters return null until onCreate has run.
     */
    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getOkButton() {
        return okButton;
    }

    public Button getEarnButton() {
        return earnButton;
    }

    public Button getHaveTryButton() {
        return haveTryButton;
    }

    public Button getHotShareButton() {
        return hotShareButton;
    }

    public Button getDownloadButton() {
        return downloadButton;
    }

    public Button getShareButton() {
        return shareButton;
    }

    public RobotoTextView getTitleView() {
        return titleView;
    }

    public RobotoTextView getSubtitleView() {
        return subtitleView;
    }

    public RobotoTextView getMessageView() {
        return messageView;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setEarnText(String earnText) {
        this.earnText = earnText;
    }

    public void setHaveTryText(String haveTryText) {
        this.haveTryText = haveTryText;
    }

    public void setHotShareText(String hotShareText) {
        this.hotShareText = hotShareText;
    }

    public void setDownloadText(CharSequence downloadText) {
        this.downloadText = downloadText;
    }

    public void setEditSoundText(String editSoundText) {
        this.editSoundText = editSoundText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * A listener set here makes its button visible; leaving it null hides the button.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setEarnListener(View.OnClickListener earnListener) {
        this.earnListener = earnListener;
    }

    public void setHaveTryListener(View.OnClickListener haveTryListener) {
        this.haveTryListener = haveTryListener;
    }

    public void setHotShareListener(View.OnClickListener hotShareListener) {
        this.hotShareListener = hotShareListener;
    }

    public void setDownloadListener(View.OnClickListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setEditSoundListener(View.OnClickListener editSoundListener) {
        this.editSoundListener = editSoundListener;
    }

    public void setShareListener(View.OnClickListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setVideoListener(View.OnClickListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Hides the loading image and the title and shows only the message.
     */
    public void showMessageOnly() {
        this.messageOnly = true;
    }

    public void showTitleAndMessage() {
        this.titleAndMessage = true;
    }

    public void showLoadingCentered() {
        this.loadingCentered = true;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setMessageSpanned(Spanned messageSpanned) {
        this.messageSpanned = messageSpanned;
    }

    public ProgressBar getThemeProgressBar() {
        return themeProgressBar;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Builds a message-only dialog whose single cancel button closes it through
     * CancelDismissListener.
     */
    public static void showNoticeDialog(Context context, String message) {
        MainDialog dialog = new MainDialog(context);
        dialog.showMessageOnly();
        dialog.setMessageText(message);
        dialog.setCancelText(context.getString(R.string.cancel));
        dialog.setCancelListener(new CancelDismissListener(dialog));
        try {
            dialog.show();
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        }
    }

    /**
     * Message-only dialog with an earn button that runs the caller's listener through the
     * throttle, and a cancel button that closes the dialog through EarnDismissListener.
     */
    public static void showEarnDialog(Context context, String message, View.OnClickListener earnListener) {
        MainDialog dialog = new MainDialog(context);
        dialog.showMessageOnly();
        dialog.setMessageText(message);
        dialog.setEarnText(context.getString(R.string.earn_diamond));
        dialog.setEarnListener(earnListener);
        dialog.setCancelText(context.getString(R.string.cancel));
        dialog.setCancelListener(new EarnDismissListener(dialog));
        try {
            dialog.show();
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        }
    }

    /**
     * Exceptions from the platform show are logged, not thrown; this also covers exceptions raised
     * in onCreate, which the first show() triggers.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    /**
     * Exceptions from the platform dismiss are logged, not thrown, so both dismiss listeners and
     * their callers never see them.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }
}
