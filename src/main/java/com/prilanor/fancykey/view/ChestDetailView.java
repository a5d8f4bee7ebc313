/*
 * Runs the reveal of one lucky chest inside a keyboard overlay. show2 clears the view, asks
 * LuckyChestUtils for a chest with this view as the callback, and starts a background ChestWaiter
 * that blocks up to 8 seconds on revealLatch. onChestReceived or onChestError releases that latch,
 * and RevealContinuation then, on the UI thread, swaps in the opened-chest image and routes taps
 * to onClick. Each accepted tap steps through the result: diamonds first, then the item or
 * discount card, then a promo card that opens the app wall, and finally closing the host. Cards
 * fly out of the chest image while the animating flag blocks taps.
 */
package com.prilanor.fancykey.view;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import bolts.Task;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.ChestOpenedEvent;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.model.ChestContentBean;
import com.prilanor.fancykey.model.ChestErrorResponseBean;
import com.prilanor.fancykey.util.ChestCallback;
import com.prilanor.fancykey.util.LuckyChestUtils;
import com.prilanor.robot.font.RobotoTextView;
import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChestDetailView extends FrameLayout implements View.OnClickListener, ChestCallback {

    /**
     * Corner radius for the non-circular previews, in pixels as Fresco's RoundingParams takes it.
     */
    private final float cornerRadius = 4;

    SimpleDraweeView chestImage;
    private RobotoTextView congratulationText;
    private CardView card;
    private RobotoTextView typeText;
    SimpleDraweeView previewImage;
    private SimpleDraweeView discountPreviewImage;
    private RobotoTextView displayNameText;
    private RobotoTextView priceText;

    /**
     * Time of the last accepted tap; onClick drops taps less than 500 ms after it.
     */
    private long lastClickTime;
    /**
     * True once prepareCard has run, so the next tap with nothing pending closes the host.
     */
    private boolean tapped;
    /**
     * Set by the reveal animation listener (RevealAnimatorListener); onClick ignores taps while it is
     * true.
     */
    boolean animating;
    /**
     * Released by onChestReceived or onChestError; ChestWaiter waits on it before
     * RevealContinuation enables taps.
     */
    CountDownLatch revealLatch;
    /**
     * Diamonds from the last received chest, shown by the next tap and then zeroed; zero means
     * none are waiting.
     */
    private int pendingDiamonds;
    /**
     * Chest from the last callback, shown by the tap after the diamonds and then cleared.
     */
    private ChestContentBean chestContent;
    /**
     * Created lazily by getShakeAnimator and reused; animateReveal cancels it so a new card does
     * not start out shaking.
     */
    private ObjectAnimator shakeAnimator;
    /**
     * Receives hideChestDetail when the sequence ends, fails or the promo card is tapped; may be
     * null.
     */
    private LRKeyboardView hoster;
    /**
     * Kept so onConfigurationChanged can remove the old inflated tree before inflating a new one.
     */
    private View contentView;

    public ChestDetailView(Context context) {
        super(context);
        initViews();
    }

    public ChestDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    private void initViews() {
        // Inflated without a parent and then added, so the XML root's own layout params are not
        // applied.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.chest_content_view, null);
        congratulationText = (RobotoTextView) contentView.findViewById(R.id.tv_congratulation);
        card = (CardView) contentView.findViewById(R.id.card);
        typeText = (RobotoTextView) contentView.findViewById(R.id.tv_type);
        previewImage = (SimpleDraweeView) contentView.findViewById(R.id.imgv_preview);
        discountPreviewImage = (SimpleDraweeView) contentView.findViewById(R.id.imgv_discount_preview);
        displayNameText = (RobotoTextView) contentView.findViewById(R.id.tv_display_name);
        priceText = (RobotoTextView) contentView.findViewById(R.id.tv_price);
        chestImage = (SimpleDraweeView) contentView.findViewById(R.id.imgv_chest);
        addView(contentView);
        resetViews();
    }

    /**
     * Puts the views in the closed-chest state: card hidden, congratulation text transparent, the
     * frame clickable but the card not, and the closed chest image.
     */
    private void resetViews() {
        tapped = false;
        card.setVisibility(INVISIBLE);
        congratulationText.setAlpha(0);
        setClickable(true);
        card.setClickable(false);
        card.setFocusable(false);
        chestImage.setImageURI(Uri.parse("asset:///kb_chest_chestopenning.png"));
    }

    /**
     * Starts one opening; if the callback has already released the latch when the waiter runs, its
     * await returns at once.
     */
    public void show2() {
        resetState();
        LuckyChestUtils.fetchOneChest(getContext(), this);
        waitForChest();
    }

    /**
     * True when every received reward has been shown by taps, or nothing was received.
     */
    public boolean isIdle() {
        return pendingDiamonds == 0 && chestContent == null;
    }

    private void resetState() {
        resetViews();
        // Taps do nothing until RevealContinuation installs this view as its own listener again.
        setOnClickListener(null);
        // Counting down the previous latch releases any ChestWaiter still blocked on it before the
        // latch is replaced; a count below zero is a no-op.
        if (revealLatch != null) {
            try {
                revealLatch.countDown();
                revealLatch.countDown();
            } catch (Exception ex) {
                FkLog.log(ex.getLocalizedMessage());
            }
        }
        // One count, so either callback alone releases the waiter.
        revealLatch = new CountDownLatch(1);
    }

    private void waitForChest() {
        // ChestWaiter waits on revealLatch, and RevealContinuation acts on its result.
        Task.callInBackground(new ChestWaiter(this)).continueWith(new RevealContinuation(this), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Used by onChestError and the nested helper classes; does nothing before setHoster.
     */
    final void dismissHoster() {
        if (hoster != null) {
            hoster.hideChestDetail();
        }
    }

    private void animateReveal(boolean shake) {
        // The card's laid-out position is the target: the card is moved onto the chest image and
        // animated back, so it seems to come out of the chest.
        final float x = card.getX();
        final float y = card.getY();
        congratulationText.animate().alpha(1).setDuration(1000);
        card.setVisibility(VISIBLE);
        card.setScaleX(0);
        card.setScaleY(0);
        card.setX(chestImage.getX());
        card.setY(chestImage.getY());
        // Reset so the spin to 1080 degrees gives three full turns on every reveal, not only the
        // first.
        card.setRotationY(0);
        // A shake running from an earlier promo card is stopped before the card moves again.
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
            previewImage.clearAnimation();
        }
        // Starts after 200 ms and lasts 1000 ms; the listener sets animating for that span and,
        // when shake is true, starts the shake on previewImage at the end.
        card.animate().x(x).y(y).scaleX(1).scaleY(1).rotationY(360 * 3).setDuration(1000).setListener(new RevealAnimatorListener(this, shake)).setStartDelay(200);
    }

    /**
     * Built once; later calls return the same animator, retargeted to the given view.
     * It swings translationX between -10 and +10 px over 500 ms, starts and ends at 0, and repeats
     * Integer.MAX_VALUE times.
     */
    public ObjectAnimator getShakeAnimator(final View target) {
        if (shakeAnimator == null) {
            Keyframe keyframe0 = Keyframe.ofFloat(0f, 0);
            Keyframe keyframe1 = Keyframe.ofFloat(.10f, -10);
            Keyframe keyframe2 = Keyframe.ofFloat(.26f, 10);
            Keyframe keyframe3 = Keyframe.ofFloat(.42f, -10);
            Keyframe keyframe4 = Keyframe.ofFloat(.58f, 10);
            Keyframe keyframe5 = Keyframe.ofFloat(.74f, -10);
            Keyframe keyframe6 = Keyframe.ofFloat(.9f, 10);
            Keyframe keyframe7 = Keyframe.ofFloat(1f, 0);
            PropertyValuesHolder translationX = PropertyValuesHolder.ofKeyframe(TRANSLATION_X, keyframe0, keyframe1, keyframe2, keyframe3, keyframe4, keyframe5, keyframe6, keyframe7);
            shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(target, translationX).
                    setDuration(500);
            shakeAnimator.setRepeatCount(Integer.MAX_VALUE);
        }
        shakeAnimator.setTarget(target);
        return shakeAnimator;
    }

    /**
     * Shows diamonds as a circular diamond image labeled with a plus sign, e.g. 50 gives "+50",
     * with the type and price lines left empty.
     */
    private void showDiamondReward(int diamonds) {
        card.setVisibility(INVISIBLE);
        typeText.setText("");
        priceText.setText("");
        discountPreviewImage.setVisibility(GONE);
        previewImage.setVisibility(VISIBLE);
        String displayName = "+" + diamonds;
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        previewImage.getHierarchy().setRoundingParams(roundingParams);
        previewImage.setImageURI(Uri.parse("res:///" + R.drawable.chest_diamond));
        displayNameText.setText(displayName);
        animateReveal(false);
    }

    /**
     * A content type of -1 shows nothing; any other type fills the card as a discount or an item
     * and reveals it without shaking.
     */
    private void showContent(ChestContentBean content) {
        if (content.getType() != -1) {
            // Discount: the separate discount image shows the type's icon, the label is the
            // discount number followed by the chest_off string, and the price line names the type
            // the discount is used on.
            if (content.isDiscount()) {
                card.setVisibility(INVISIBLE);
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(false);
                roundingParams.setCornersRadius(cornerRadius);
                discountPreviewImage.setVisibility(VISIBLE);
                previewImage.setVisibility(GONE);
                previewImage.setImageURI((Uri) null);
                discountPreviewImage.getHierarchy().setRoundingParams(roundingParams);
                discountPreviewImage.setImageURI(Uri.parse(LuckyChestUtils.getTypeIcon(content.getType())));
                String displayName = String.valueOf(content.getDisNum()) + getResources().getString(R.string.chest_off);
                displayNameText.setText(displayName);
                priceText.setText(getResources().getString(R.string.chest_discount_auto_use, LuckyChestUtils.getTypeName(content.getType())));
            } else {
                // Item: the label is its display name and the price line its diamond price.
                card.setVisibility(INVISIBLE);
                displayNameText.setText(content.getDisplayName());
                priceText.setText(getResources().getString(R.string.chest_asset_price, String.valueOf(content.getDiamondPrice())));
                try {
                    // Type 4 previews get rounded corners, every other type a circle.
                    if (content.getType() == 4) {
                        RoundingParams roundingParams = new RoundingParams();
                        roundingParams.setRoundAsCircle(false);
                        roundingParams.setCornersRadius(cornerRadius);
                        previewImage.getHierarchy().setRoundingParams(roundingParams);
                    } else {
                        RoundingParams roundingParams = new RoundingParams();
                        roundingParams.setRoundAsCircle(true);
                        previewImage.getHierarchy().setRoundingParams(roundingParams);
                    }
                    // Type 3 shows the bundled ad preview image instead of the item's preview URI.
                    if (content.getType() == 3) {
                        previewImage.setImageURI(Uri.parse("res:///" + R.drawable.ad_preview));
                    } else {
                        previewImage.setImageURI(Uri.parse(content.getItemPreview()));
                    }
                    discountPreviewImage.setVisibility(GONE);
                    previewImage.setVisibility(VISIBLE);
                } catch (Exception ex) {
                    FkLog.log(ex.getLocalizedMessage());
                }
            }
            typeText.setText(LuckyChestUtils.getTypeName(content.getType()));
            animateReveal(false);
        }
    }

    /**
     * Last card of the sequence: a clickable promo card with the lucky-center image and empty
     * text, revealed with a shake; tapping it goes through CardClickListener.
     */
    private void prepareCard() {
        card.setFocusable(true);
        card.setClickable(true);
        card.setVisibility(INVISIBLE);
        typeText.setVisibility(VISIBLE);
        priceText.setVisibility(VISIBLE);
        typeText.setText("");
        priceText.setText("");
        discountPreviewImage.setVisibility(GONE);
        previewImage.setVisibility(VISIBLE);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(false);
        roundingParams.setCornersRadius(cornerRadius);
        previewImage.getHierarchy().setRoundingParams(roundingParams);
        previewImage.setImageURI(Uri.parse("res:///" + R.drawable.lucky_center_android));
        displayNameText.setText("");
        card.setOnClickListener(new CardClickListener(this));
        animateReveal(true);
    }

    public void setHoster(LRKeyboardView hoster) {
        this.hoster = hoster;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating picks up resources for the new configuration; pending rewards and the host
        // are kept, but the visible state returns to the closed chest.
        removeView(contentView);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // Taps during a reveal, or within 500 ms of the last accepted one, are dropped.
        if (!animating && System.currentTimeMillis() - lastClickTime >= 500) {
            lastClickTime = System.currentTimeMillis();
            // Taps go in order: pending diamonds, then chest content, then the promo card, then
            // closing the host; a chest with diamonds and an item takes four taps to finish.
            if (pendingDiamonds != 0) {
                showDiamondReward(pendingDiamonds);
                pendingDiamonds = 0;
            } else if (chestContent != null) {
                showContent(chestContent);
                chestContent = null;
            } else if (!tapped) {
                prepareCard();
                tapped = true;
            } else if (hoster != null) {
                hoster.hideChestDetail();
            }
        }
    }

    @Override
    public void onChestReceived(ChestContentBean content) {
        // A null chest leaves pendingDiamonds as it was and clears chestContent.
        if (content != null) {
            pendingDiamonds = content.getDiamonds();
        }
        chestContent = content;
        // Resets the stored watch-video time and announces the opening on EventBus before
        // releasing the waiter.
        SharedPreferenceManager.INSTANCE.setWatchChestVideoTime(0);
        EventBus.getDefault().post(new ChestOpenedEvent());
        revealLatch.countDown();
    }

    @Override
    public void onChestError(Exception ex) {
        // The exception message is parsed as a JSON error body: code -1 or 400, a null result or
        // text that fails to parse shows try-again; code 1 shows a wrong-time message and resets
        // the chest config; other codes show no toast.
        if (ex != null) {
            FkLog.log(ex.getLocalizedMessage());
            Gson gson = new Gson();
            try {
                ChestErrorResponseBean error = gson.fromJson(ex.getMessage(), ChestErrorResponseBean.class);
                if (error != null) {
                    if (error.getCode() == -1 || error.getCode() == 400) {
                        Toast.makeText(getContext(), R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                    if (error.getCode() == 1) {
                        Toast.makeText(getContext(), R.string.chest_error_time_not_right, Toast.LENGTH_SHORT).show();
                        LuckyChestUtils.resetConfig();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            } catch (JsonSyntaxException e) {
                FkLog.log(e.getLocalizedMessage());
                Toast.makeText(getContext(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        }
        // Any error clears the rewards and closes the host before the waiter is released.
        chestContent = null;
        pendingDiamonds = 0;
        dismissHoster();
        revealLatch.countDown();
    }

    /**
     * Runs on the UI thread after ChestWaiter, since it changes views and listeners.
     */
    static class RevealContinuation implements bolts.Continuation {
        final ChestDetailView chestView;

        RevealContinuation(ChestDetailView view) {
            chestView = view;
        }

        @Override
        public Object then(bolts.Task task) {
            return onWaitDone(task);
        }

        public Void onWaitDone(bolts.Task<Boolean> task) {
            if (task.getResult().booleanValue()) {
                chestView.chestImage.setImageURI(Uri.parse("asset:///kb_chest_chestopened.png"));
                // From here taps on the frame reach onClick.
                chestView.setOnClickListener(chestView);
            } else {
                chestView.dismissHoster();
            }
            return null;
        }
    }

    /**
     * Runs on a background thread through Task.callInBackground, so the wait does not block the UI
     * thread.
     */
    static class ChestWaiter implements Callable {
        final ChestDetailView chestView;

        ChestWaiter(ChestDetailView view) {
            chestView = view;
        }

        @Override
        public Object call() throws InterruptedException {
            return awaitLatch();
        }

        public Boolean awaitLatch() throws InterruptedException {
            // The await result is not used: true is returned both when a callback released the
            // latch and when 8 seconds passed with none.
            chestView.revealLatch.await(8, TimeUnit.SECONDS);
            return true;
        }
    }

    /**
     * isReveal is true only for the promo card, whose preview starts shaking when the fly-out
     * ends.
     */
    static class RevealAnimatorListener implements Animator.AnimatorListener {
        final boolean isReveal;
        final ChestDetailView chestView;

        RevealAnimatorListener(ChestDetailView view, boolean _isReveal) {
            chestView = view;
            isReveal = _isReveal;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            chestView.animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            chestView.animating = false;
            if (isReveal) {
                chestView.getShakeAnimator(chestView.previewImage).start();
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // A cancelled reveal clears the flag without starting a shake.
            chestView.animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Opens ContainingActivity with the openAppWall extra, then closes the host.
     */
    static class CardClickListener implements View.OnClickListener {
        final ChestDetailView chestView;

        CardClickListener(ChestDetailView view) {
            chestView = view;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(chestView.getContext(), ContainingActivity.class);
            // Starting an activity from a context that is not an activity requires this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("openAppWall", true);
            chestView.getContext().startActivity(intent);
            chestView.dismissHoster();
        }
    }
}
