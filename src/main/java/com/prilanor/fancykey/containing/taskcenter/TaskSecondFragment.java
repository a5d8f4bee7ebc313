/*
 * Shows a task screen where the user earns or spends diamonds: a daily check-in with a calendar
 * and paid make-up days, following three social accounts, two guide videos, and a Facebook invite
 * that exists only for some product_type values. Each row is a BasicTaskItem whose button is drawn
 * by setItemState from a finished flag in SharedPreferenceManager and a diamond amount from
 * ParseManager. Claims go to the server as ParseOrder records through ParseManager.saveOrder; on
 * success the local balance changes through AssetRepository and a DiamondsChangedEvent is posted,
 * while a "repeat" error marks the task done. Check-in days live in a CheckInCalendar that reports
 * back through the CheckInListener methods here. Views are bound in onCreateView, a posted
 * runnable then fills texts and states, and EventBus events plus a DefaultBannerAdController keep
 * rows and the banner current afterwards.
 */
package com.prilanor.fancykey.containing.taskcenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.event.TaskRefreshEvent;
import com.prilanor.fancykey.event.TaskRewardEvent;
import com.prilanor.fancykey.event.TaskScheduleEvent;
import com.prilanor.fancykey.containing.taskcenter.checkin.CheckInCalendar;
import com.prilanor.fancykey.containing.taskcenter.checkin.CheckInListener;
import com.prilanor.fancykey.containing.taskcenter.checkin.CheckInStore;
import com.prilanor.fancykey.controller.AccountManager;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.ParseOrder;
import com.prilanor.fancykey.util.AppLinkUtils;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.ShareHelper;
import com.prilanor.fancykey.util.SocialCallback;
import com.prilanor.fancykey.util.SocialNavigator;
import com.prilanor.fancykey.util.ToastUtils;
import com.prilanor.fancykey.view.ActionCallback;
import com.prilanor.fancykey.view.BaseFragment;
import com.prilanor.fancykey.view.BasicTaskItem;
import com.prilanor.fancykey.view.CheckInRecorder;
import com.prilanor.fancykey.view.DialogCallback;
import com.prilanor.fancykey.view.TaskCenterTypefaceSpan;
import com.prilanor.fancykey.view.UnlockDialogBuilder;
import com.prilanor.robot.font.RobotoTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;

/**
 * One instance serves as the click listener of every task row, as the CheckInListener handed to
 * its CheckInCalendar, and as the SocialCallback passed to SocialNavigator, so all three kinds of
 * callbacks work on the same row fields.
 */
public class TaskSecondFragment extends BaseFragment implements View.OnClickListener, CheckInListener, SocialCallback {

    /**
     * Row views are bound in bindViews, and each is tagged with its own view id so that onClick
     * can switch on the tag.
     */
    BasicTaskItem checkInItem;
    BasicTaskItem guideItem;
    BasicTaskItem learnedWordItem;
    BasicTaskItem facebookItem;
    BasicTaskItem twitterItem;
    BasicTaskItem instagramItem;
    /**
     * Bound only when the product_type integer resource is 0, 6 or 7, and null otherwise; each use
     * sits behind that same check or goes through setItemState, which ignores a null item.
     */
    BasicTaskItem facebookInviteItem;
    /**
     * Created by the first updateCheckIn call and only re-dated after that; it is null until then,
     * which buildCheckInText, onTodayClicked and the TaskScheduleEvent handler check for.
     */
    CheckInCalendar checkInState;
    private CheckInRecorder checkInRecorder;
    /**
     * Created in onCreate before any view exists, given the layout in bindViews, loaded in
     * onResume, refreshed when the fragment is shown again or a TaskRefreshEvent arrives, and
     * released in onDestroy; it also confirms the follow rewards.
     */
    private DefaultBannerAdController presenter;
    private CardView shareCard;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DefaultBannerAdController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.releaseAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.containing_fragment_task_second, container, false);
        bindViews(view);
        // The post delays filling the rows until after this method has returned the view, and
        // isAdded skips the work if the fragment was removed before the runnable ran.
        // updateDetailTexts only starts the server time request, so initTaskStates builds
        // checkInState from the device clock first and the server time re-dates it when it
        // arrives.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    updateDetailTexts();
                    initTaskStates();
                }

            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible refreshes the ad; hiding leaves it untouched.
        if (!hidden) {
            presenter.refreshAd();
        }
    }

    private void bindViews(View view) {
        checkInRecorder = view.findViewById(R.id.check_in_recorder);
        checkInItem = view.findViewById(R.id.bti_task_check_in);
        shareCard = view.findViewById(R.id.cv_share);
        guideItem = view.findViewById(R.id.bti_task_guide);
        learnedWordItem = view.findViewById(R.id.bti_task_guide_learned_word);
        facebookItem = view.findViewById(R.id.bti_share_facebook);
        twitterItem = view.findViewById(R.id.bti_share_twitter);
        instagramItem = view.findViewById(R.id.bti_share_instagram);
        // The tag equals the row's own id, which is the value onClick switches on.
        guideItem.setTag(R.id.bti_task_guide);
        learnedWordItem.setTag(R.id.bti_task_guide_learned_word);
        facebookItem.setTag(R.id.bti_share_facebook);
        twitterItem.setTag(R.id.bti_share_twitter);
        checkInItem.setTag(R.id.bti_task_check_in);
        instagramItem.setTag(R.id.bti_share_instagram);
        // The invite row is looked up only for these product types, so in other builds
        // facebookInviteItem stays null.
        if(getResources().getInteger(R.integer.product_type) == 0 || getResources().getInteger(R.integer.product_type) == 6 || getResources().getInteger(R.integer.product_type) == 7){
            facebookInviteItem = view.findViewById(R.id.bti_task_facebook_invite);
            facebookInviteItem.setTag(R.id.bti_task_facebook_invite);
        }
        // The presenter finds its own views in the same inflated layout.
        presenter.bindViews(view);
    }

    final void updateDetailTexts() {
        // Asks a Parse cloud function for the server's current time so the check-in day follows
        // the server rather than the device clock. On failure the calendar keeps the device time
        // set by initTaskStates and only a short toast is shown.
        ParseCloud.callFunctionInBackground("getParseServerTime", new HashMap<String, String>(), new FunctionCallback<Date>() {
            @Override
            public void done(Date date, ParseException e) {
                handleServerTime(date, e);
            }

            public void handleServerTime(Date date, ParseException e) {
                // The reply can come after the fragment was removed, so nothing touches views or
                // calls getActivity unless it is still added.
                if (TaskSecondFragment.this.isAdded()) {
                    if (e == null && date != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        updateCheckIn(calendar, date);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "failed to connect");
                    }
                }
            }
        });


        // Each follow row names its reward, formatted and highlighted by formatTaskText from the
        // diamond count read from ParseManager.
        facebookItem.getDetailTextView().setText(formatTaskText(R.string.task_share_to_facebook, ParseManager.INSTANCE.getTaskFollowUsFaceBookDiamonds() + ""));
        twitterItem.getDetailTextView().setText(formatTaskText(R.string.task_share_to_twitter, ParseManager.INSTANCE.getTaskFollowUsTwitterDiaminds() + ""));
        instagramItem.getDetailTextView().setText(formatTaskText(R.string.task_share_to_instagram, ParseManager.INSTANCE.getTaskFollowUsInstagramDiamonds() + ""));

        // When the guide task is finished or carries a positive reward, the row gets its
        // description line; unfinished with a zero reward, the button instead shows the orange
        // free text in the regular typeface.
        if (SharedPreferenceManager.INSTANCE.getFinisehdTaskWatchGuideVideo()){
            guideItem.getDetailTextView().setText(getString(R.string.task_how_create_customized_themes));
        }else{
            if (ParseManager.INSTANCE.getGuideVideoRewardDiamond()> 0) {
                guideItem.getDetailTextView().setText(getString(R.string.task_how_create_customized_themes));
            }else{
                guideItem.getButtonTv().setTextColor(0xFFEF9F00);
                guideItem.getButtonTv().setText(getString(R.string.task_free_button));
                guideItem.getButtonTv().setTypeface(RobotoTextView.regularTypeface);
            }
        }

        // Same rule as the guide row, using the prediction task's finished flag and reward.
        if (SharedPreferenceManager.INSTANCE.getFinishedTaskPrediction()){
            learnedWordItem.getDetailTextView().setText(getString(R.string.task_learn_delete_word));
        }else{
            if (ParseManager.INSTANCE.getGuideVideoPredictionRewardDiamond()> 0) {
                learnedWordItem.getDetailTextView().setText(getString(R.string.task_learn_delete_word));
            }else{
                learnedWordItem.getButtonTv().setTextColor(0xFFEF9F00);
                learnedWordItem.getButtonTv().setText(getString(R.string.task_free_button));
                learnedWordItem.getButtonTv().setTypeface(RobotoTextView.regularTypeface);
            }
        }

        // Guarded by the same product_type check as bindViews because facebookInviteItem is null
        // in other builds.
        if(getResources().getInteger(R.integer.product_type) == 0 || getResources().getInteger(R.integer.product_type) == 6 || getResources().getInteger(R.integer.product_type) == 7){
            facebookInviteItem.getDetailTextView().setText(getString(R.string.task_facebook_invite_detail));
        }
    }

    final void initTaskStates() {
        // Seeds the check-in calendar from the device clock so the row has a state right away; the
        // server time from updateDetailTexts later calls updateCheckIn again and only moves its
        // date.
        updateCheckIn(Calendar.getInstance(), null);

        // Click listeners are attached here, after the first states are set, rather than in
        // bindViews.
        checkInItem.setOnClickListener(TaskSecondFragment.this);
        guideItem.setOnClickListener(TaskSecondFragment.this);
        learnedWordItem.setOnClickListener(TaskSecondFragment.this);
        facebookItem.setOnClickListener(TaskSecondFragment.this);
        twitterItem.setOnClickListener(TaskSecondFragment.this);
        instagramItem.setOnClickListener(TaskSecondFragment.this);

        // Each row's button is drawn from its stored finished flag and its server-configured
        // diamond count.
        setItemState(facebookItem,SharedPreferenceManager.INSTANCE.getFinishedTaskFollowUsFaceBook(),ParseManager.INSTANCE.getTaskFollowUsFaceBookDiamonds());
        setItemState(twitterItem,SharedPreferenceManager.INSTANCE.getFinishedTaskFollowUsTwitter(),ParseManager.INSTANCE.getTaskFollowUsTwitterDiaminds());
        setItemState(instagramItem, SharedPreferenceManager.INSTANCE.getFinisehdTaskFollowUsInstragram(),ParseManager.INSTANCE.getTaskFollowUsInstagramDiamonds());
        setItemState(guideItem, SharedPreferenceManager.INSTANCE.getFinisehdTaskWatchGuideVideo(), ParseManager.INSTANCE.getGuideVideoRewardDiamond());
        setItemState(learnedWordItem,SharedPreferenceManager.INSTANCE.getFinishedTaskPrediction(),ParseManager.INSTANCE.getGuideVideoPredictionRewardDiamond());
        // The invite row gets its listener and state only in the builds where it was bound.
        if(getResources().getInteger(R.integer.product_type) == 0 || getResources().getInteger(R.integer.product_type) == 6 || getResources().getInteger(R.integer.product_type) == 7){
        facebookInviteItem.setOnClickListener(this);
        setItemState(facebookInviteItem,SharedPreferenceManager.INSTANCE.getFininshedFacebookInvite(),ParseManager.INSTANCE.getFacebookInviteRewardDiamonds());}
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadAd();

    }

    @Override
    public void onClick(View view) {
        // Rows tagged in bindViews carry an Integer tag; any view without a tag is ignored.
        if (view.getTag() != null) {
            switch ((Integer) view.getTag()) {
                // Clicking the check-in row behaves like tapping today in the calendar.
                case R.id.bti_task_check_in:
                    onTodayClicked();
                    break;
                case R.id.bti_task_facebook_invite:
                    openFacebookInvite();
                    break;
                case R.id.bti_task_guide_learned_word:
                    openPredictionVideo(ParseManager.INSTANCE.getGuidePredictionVideoUrl());
                    break;
                // The follow flag is set to true before the link opens; onActionResult sets it
                // back to false when SocialNavigator reports a result, and the TaskRewardEvent
                // handler then stores what the presenter confirms. The platform numbers 0, 2 and 1
                // used here pair with the same numbers in onActionResult.
                case R.id.bti_share_facebook:
                    SharedPreferenceManager.INSTANCE.setFinishedTaskFollowUsFacebook(true);
                    SocialNavigator.getInstance(getActivity()).openSocialLink(0, this);
                    LogEventManager.INSTANCE.taskCenter("followFacebook");
                    break;
                case R.id.bti_share_twitter:
                    SharedPreferenceManager.INSTANCE.setFinishedTaskFollowUsTwitter(true);
                    SocialNavigator.getInstance(getActivity()).openSocialLink(2, this);
                    LogEventManager.INSTANCE.taskCenter("followTwitter");
                    break;
                case R.id.bti_share_instagram:
                    SharedPreferenceManager.INSTANCE.setFinishedTaskFollowUsInstagram(true);
                    SocialNavigator.getInstance(getActivity()).openSocialLink(1, this);
                    LogEventManager.INSTANCE.taskCenter("followInstagram");
                    break;
                // The guide video opens only after the user confirms the dialog; cancelling does
                // nothing.
                case R.id.bti_task_guide:
                    this.showSaveNetWorkTrafficDialog(new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            openGuideVideo(ParseManager.INSTANCE.getGuideVideoUrl());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            }

        }

    }

    /**
     * Fills the string resource with value, then colours the first place value appears and gives
     * it the medium typeface. For example, with value "30" and a template that yields "Follow us
     * for 30", only the "30" is spanned; if value is not found in the text, it is returned without
     * spans.
     */
    private SpannableString formatTaskText(@StringRes int resId, String value) {
        String str = String.format(getResources().getString(resId), value);
        SpannableString spannableString = new SpannableString(str);
        int index1 = str.indexOf(value);
        if (index1 >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(0xFFEF9F00), index1, value.length() + index1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TaskCenterTypefaceSpan("", RobotoTextView.mediumTypeface), index1, value.length() + index1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Works out the start of the local day for the given time and points the check-in calendar at
     * it. The time is serverTime when one is given, else calendar's; both callers pass a calendar
     * set to that same instant.
     */
    private void updateCheckIn(Calendar calendar, Date serverTime) {
        Date dayStart = new Date(CheckInStore.startOfDay(serverTime != null ? serverTime : calendar.getTime()));
        // Reusing the existing calendar keeps the recorder view and listener attached; only the
        // first call creates it.
        if (checkInState == null) {
            checkInState = new CheckInCalendar(dayStart, checkInRecorder, TaskSecondFragment.this);
        } else {
            checkInState.setDate(dayStart);
        }

        // The text and button are rebuilt after the date is set because the streak, the capped
        // reward and the checked-in state all depend on that day.
        checkInItem.getDetailTextView().setText(this.buildCheckInText());
        this.setItemState(this.checkInItem, this.checkInState.isCheckedInToday(), this.checkInState.getCappedReward());

        // For a day already checked in, checkInToday is called again on the calendar, the same
        // step the TaskScheduleEvent handler takes after redrawing this row.
        if (this.checkInState.isCheckedInToday()) {
            this.checkInState.checkInToday();
        }
    }

    /**
     * Claims today's check-in reward on the server and, on success, credits it locally and marks
     * today through checkInState, whose listener then redraws the row.
     */
    private void submitCheckIn(final int reward) {
        // Loading is shown only while attached, but the server request is sent either way.
        if (!isDetached()) {
            this.checkInItem.setLoading(true);
        }
        LogEventManager.INSTANCE.taskCenter("checkIn");
        // The order credits reward diamonds, and its project JSON carries the device's raw time
        // zone offset in milliseconds, which leaves out daylight saving; a zone nine hours ahead
        // of UTC sends 32400000.
        ParseManager.INSTANCE.saveOrder(new ParseOrder(true, reward, "{\"rewardType\":\"check-in\", \"checkInTimeOffset\":" + TimeZone.getDefault().getRawOffset() + "}"), new ParseCallback() {
            @Override
            public void onResult(List<ParseObject> list) {
                if (!TaskSecondFragment.this.isDetached()) {
                    TaskSecondFragment.this.checkInItem.setLoading(false);
                    // isTodayMarked keeps a reply that arrives after today is already marked from
                    // adding the reward to the local balance a second time.
                    if (!TaskSecondFragment.this.checkInState.isTodayMarked()) {
                        AssetRepository.addCredits(reward);
                        TaskSecondFragment.this.checkInState.checkInToday();
                    }
                }
            }

            @Override
            public void onError(ParseException e) {
                // A null exception or message is ignored, and in that case the loading state is
                // not cleared either.
                if (e != null && e.getMessage() != null) {
                    if (!TaskSecondFragment.this.isDetached()) {
                        TaskSecondFragment.this.checkInItem.setLoading(false);
                    }
                    // message is "repeat:<server time in millis>" when already checked in
                    String[] parts = e.getMessage().split(":");
                    // split(":") gives "repeat" in parts[0] and the server time in parts[1]; a
                    // repeat message with no second part throws inside the try and is only logged.
                    if (TextUtils.equals(parts[0], "repeat")) {
                        try {
                            Date checkInDate = new Date();
                            checkInDate.setTime(Long.parseLong(parts[1]));
                            // The server's check-in day is saved as yyyy-MM-dd, formatted in the
                            // device's default time zone, under that preference key.
                            SharedPreferenceManager.INSTANCE.putStringValue("fij saopgiuwoirjmwower", new SimpleDateFormat("yyyy-MM-dd").format(checkInDate));
                            if(!TaskSecondFragment.this.isDetached()) {
                                TaskSecondFragment.this.checkInItem.getDetailTextView().setText(TaskSecondFragment.this.buildCheckInText());
                                TaskSecondFragment.this.checkInState.checkInToday();
                                Toast.makeText(TaskSecondFragment.this.getContext(), TaskSecondFragment.this.getString(R.string.task_repeat), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            FkLog.log(ex.getLocalizedMessage());
                        }

                    }
                }

            }
        });
    }

    /**
     * Charges the make-up cost for a past day: the account is refreshed, the asset row is fetched
     * to read the server balance, and only if its credits cover the cost is a debit order saved,
     * after which the local balance drops and the day is marked. With 50 credits and a cost of 30
     * the day is marked and 30 is taken off; with 20 credits the not-enough toast shows and no
     * order is sent.
     */
    final void performMakeUpCheckIn(final int day) {
        // Without an activity nothing starts, not even the loading state.
        if (getActivity() != null) {
            this.checkInItem.setLoading(true);
            AccountManager.INSTANCE.refreshAccount(getActivity());
            ParseManager.INSTANCE.fetchAssets(new ParseCallback() {
                @Override
                public void onResult(List<ParseObject> list) {
                    // A null asset list ends loading and opens the IAP dialog instead of comparing
                    // credits.
                    if (list == null) {
                        TaskSecondFragment.this.checkInItem.setLoading(false);
                        TaskSecondFragment.this.openIapDialog();
                    } else {
                        // Only the credits field of the first fetched row is compared against the
                        // make-up cost.
                        if (list.get(0).getInt("credits") >= ParseManager.INSTANCE.getMakeUpCheckInDiamonds()) {
                            // A non-reward order with a negative value records the spend; the same
                            // negated cost is then applied to the local balance.
                            ParseManager.INSTANCE.saveOrder(new ParseOrder(false, -ParseManager.INSTANCE.getMakeUpCheckInDiamonds(), "{\"rewardType\":\"makeUpCheckIn\"}"), new ParseCallback() {
                                @Override
                                public void onResult(List<ParseObject> list) {
                                    TaskSecondFragment.this.checkInItem.setLoading(false);
                                    AssetRepository.addCredits(-ParseManager.INSTANCE.getMakeUpCheckInDiamonds());
                                    // markDay makes the calendar call onDayMarked, which posts the
                                    // balance change and rebuilds the row text.
                                    TaskSecondFragment.this.checkInState.markDay(day);
                                }

                                @Override
                                public void onError(ParseException e) {
                                    TaskSecondFragment.this.checkInItem.setLoading(false);
                                    if (!TaskSecondFragment.this.isDetached()) {
                                        ToastUtils.showShortToast(getActivity(), getString(R.string.check_in_failed));
                                    }
                                }
                            });
                        } else {
                            TaskSecondFragment.this.checkInItem.setLoading(false);
                            ToastUtils.showToastRes(getActivity(), R.string.not_enough_diamonds);
                        }
                    }
                }

                @Override
                public void onError(ParseException e) {
                    TaskSecondFragment.this.checkInItem.setLoading(false);
                    if (!TaskSecondFragment.this.isDetached()) {
                        ToastUtils.showToastRes(getActivity(), R.string.network_not_connected);
                    }
                }
            });
        }

    }

    /**
     * Builds the check-in row text from the current streak and capped reward, or returns null
     * while checkInState does not exist yet.
     */
    final CharSequence buildCheckInText() {
        CharSequence charSequence = null;

        if (checkInState != null) {
            String streakText;
            // The shown streak is capped at "5+", so a streak of 7 displays as "5+" and a streak
            // of 3 as "3".
            if(checkInState.getCurrentStreak() >= 5) {
                streakText = "5+";
            }else{
                streakText = Integer.toString(checkInState.getCurrentStreak());
            }
            int reward = checkInState.getCappedReward();
            String str = "";
            // A zero streak uses the first-check-in template, which takes only the reward; any
            // other streak fills the template with both streak text and reward.
            if (streakText.equals("0")) {
                str = String.format(getResources().getString(R.string.task_first_check_in), reward);
                charSequence = str;
            } else {
                str = String.format(getResources().getString(R.string.task_check_in), streakText, reward);
                charSequence = str;
            }

            SpannableString spannableString = new SpannableString(charSequence);
            // The streak is highlighted at its first occurrence in the text; with a streak of 3
            // and a reward of 20, the first "3" and then the first "20" get the orange colour and
            // medium typeface.
            if (!streakText.equals("0")) {
                int streakIndex = str.indexOf(streakText);
                if (streakIndex >= 0) {
                    spannableString.setSpan(new ForegroundColorSpan(0xFFEF9F00), streakIndex, streakText.length() + streakIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TaskCenterTypefaceSpan("", RobotoTextView.mediumTypeface), streakIndex, streakText.length() + streakIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            // The spanned text is returned only when the reward is found in the string; otherwise
            // the plain formatted string comes back, without the streak span as well.
            String rewardText = Integer.toString(reward);
            int rewardIndex = str.indexOf(rewardText);
            if (rewardIndex >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(0xFFEF9F00), rewardIndex, rewardText.length() + rewardIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TaskCenterTypefaceSpan("", RobotoTextView.mediumTypeface), rewardIndex, rewardText.length() + rewardIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                charSequence = spannableString;
            }
        }

        return charSequence;
    }

    //////////////////////////////////
    // CheckInListener implements
    //////////////////////////////////

    @Override
    public void onPastDayClicked(final int day) {
        // Without a network only a toast is shown and no dialog opens.
        if(!DeviceInfo.isNetworkAvailable(getActivity())){
            ToastUtils.showShortToast(getActivity(),getString(R.string.network_unavailable));
        }else{
            // The dialog states the make-up cost, and only its positive action starts
            // performMakeUpCheckIn for the tapped day.
            UnlockDialogBuilder builder = new UnlockDialogBuilder(this.getActivity());
            builder.setOnPositiveActionClickedListener(new ActionCallback() {
                        @Override
                        public void onAction() {
                            performMakeUpCheckIn(day);
                        }
                    }).message(String.format(this.getString(R.string.make_up_check_hint), ParseManager.INSTANCE.getMakeUpCheckInDiamonds())).positiveAction("OK").negativeAction("Cancel");
            com.rey.material.app.DialogFragment dialogFragment = com.rey.material.app.DialogFragment.newInstance(builder);
            // The dialog is shown only while the fragment still has an activity to supply the
            // fragment manager.
            if (this.getActivity() != null) {
                dialogFragment.show(this.getActivity().getSupportFragmentManager(), (String) null);
            }
        }

    }

    @Override
    public void onTodayClicked() {
        // Taps before the calendar exists are ignored.
        if (this.checkInState != null) {
            // An already checked-in day gets the repeat toast and no request; a missing network
            // gets its own toast.
            if (this.checkInState.isCheckedInToday()) {
                ToastUtils.showShortToast(getActivity(), getString(R.string.task_repeat));
            } else if (!DeviceInfo.isNetworkAvailable(getActivity())) {
                ToastUtils.showShortToast(getActivity(), getString(R.string.network_unavailable));
            } else {
                // The check-in time is saved from the device clock when the request is sent,
                // before the server answers.
                this.submitCheckIn(this.checkInState.getCappedReward());
                SharedPreferenceManager.INSTANCE.setCheckInDateTime((new Date()).getTime());
            }

        }
    }

    /**
     * Called by the calendar once today is marked; the reward argument is not used here.
     */
    @Override
    public void onCheckedIn(int reward) {
        // The balance event is posted even when the view is gone, so other screens still see the
        // change.
        EventBus.getDefault().post(new DiamondsChangedEvent(true));
        if (this.getView() != null && this.isAdded()) {
            checkInItem.getDetailTextView().setText(this.buildCheckInText());
            // The row looked up by id is the same view as checkInItem; the 0 reward only matters
            // if the day were not checked in.
            this.setItemState((BasicTaskItem) this.getView().findViewById(R.id.bti_task_check_in), this.checkInState.isCheckedInToday(), 0);

        }
    }

    @Override
    public void onDayMarked() {
        // A marked past day changes the streak text and the balance but not today's button, so
        // only the text is rebuilt.
        EventBus.getDefault().post(new DiamondsChangedEvent(true));
        if (this.getView() != null && this.isAdded()) {
            checkInItem.getDetailTextView().setText(this.buildCheckInText());
        }
    }

    /**
     * Draws a row without progress: an unfinished item shows "+ reward", so a reward of 15 gives
     * "+ 15"; the "progress/total" form is never chosen through this method.
     */
    protected void setItemState(BasicTaskItem item, boolean finished, int reward) {
        this.setItemStateDetailed(item, finished, reward, 0, false);
    }

    private void setItemStateDetailed(BasicTaskItem item, boolean finished, int progress, int total, boolean showProgress) {
        // Rows are drawn only while the fragment is attached and added, since getString needs a
        // context; a null item is skipped.
        if (!this.isDetached() && isAdded()) {
            if (item != null) {
                if (finished) {
                    // A finished item gets a grey, disabled button labelled with the done text.
                    item.getButtonTv().setTextColor(0xFF9A9A9A);
                    item.getButtonTv().setEnabled(false);
                     item.getButtonTv().setText(this.getString(R.string.enter_type_return_text));
                    item.getButtonTv().setTypeface(RobotoTextView.mediumTypeface);
                    // The two guide rows relabel the done button as review, and the invite row as
                    // invite.
                    if(item.equals(guideItem)||item.equals(learnedWordItem)) {
                        item.getButtonTv().setText(getString(R.string.review));}
                    if(item.equals(facebookInviteItem)) {
                        item.getButtonTv().setText(getString(R.string.task_invite));}
                    // Every finished row except check-in stays clickable so it can be opened
                    // again; the finished check-in row stops taking clicks.
                    if(item.equals(guideItem)||item.equals(learnedWordItem)||item.equals(facebookInviteItem)||item.equals(facebookItem)||item.equals(twitterItem)||item.equals(instagramItem)){
                        item.setClickable(true);
                    }else {
                        item.setClickable(false);
                    }

                } else {
                    // An unfinished item gets an orange, enabled button and becomes clickable
                    // again.
                    item.getButtonTv().setTextColor(0xFFEF9F00);
                    item.getButtonTv().setEnabled(true);
                    item.getButtonTv().setText(showProgress ? progress + "/" + total : "+ " + progress);
                    item.getButtonTv().setTypeface(RobotoTextView.regularTypeface);
                    item.setClickable(true);
                }

            }
        }
    }

    /**
     * Opens the guide video link and, in the product types 0, 6 and 7 only, claims its reward the
     * first time.
     */
    private void openGuideVideo(String link) {
        LogEventManager.INSTANCE.taskCenter("GuideVideo");
        if (getActivity() != null && !TextUtils.isEmpty(link)) {
            try {
                getActivity().startActivity(AppLinkUtils.createViewIntent(link));
                // The reward is claimed right after the viewer activity starts, not after the
                // video is watched; if starting it throws, the claim is skipped and the error only
                // logged.
                if (!SharedPreferenceManager.INSTANCE.getFinisehdTaskWatchGuideVideo() && (getResources().getInteger(R.integer.product_type) == 0 || getResources().getInteger(R.integer.product_type) == 6 || getResources().getInteger(R.integer.product_type) == 7)) {
                    guideItem.setLoading(true);
                    saveGuideVideoReward();
                }

            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }

        }
    }

    /**
     * Opens the prediction video and claims its reward on the first open, with no product type
     * check.
     */
    private void openPredictionVideo(String link) {
        LogEventManager.INSTANCE.taskCenter("GuidePredictionVideo");
        if (getActivity() != null && !TextUtils.isEmpty(link)) {
            try {
                getActivity().startActivity(AppLinkUtils.createViewIntent(link));
                // As with the guide video, the claim follows a successful startActivity and is
                // skipped if it throws.
                if (!SharedPreferenceManager.INSTANCE.getFinishedTaskPrediction()) {
                    learnedWordItem.setLoading(true);
                    savePredictionVideoReward();
                }

            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }

        }
    }

    /**
     * Starts the invite flow through ShareHelper and claims the invite reward the first time, as
     * soon as the flow starts.
     */
    private void openFacebookInvite() {
        LogEventManager.INSTANCE.taskCenter("FacebookInvite");
        if (getActivity() != null ) {
            try {
                ShareHelper.inviteViaFacebook(getActivity(),"taskCenter");
                if (!SharedPreferenceManager.INSTANCE.getFininshedFacebookInvite()) {
                    facebookInviteItem.setLoading(true);
                    saveFacebookInviteReward();
                }

            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }

        }
    }

    /**
     * The three reward-saving methods are synchronized on the fragment, so building and sending
     * their orders does not interleave within this instance.
     */
    private synchronized void saveFacebookInviteReward() {
        ParseOrder order = new ParseOrder();
        order.setType(true);
        order.setValues(ParseManager.INSTANCE.getFacebookInviteRewardDiamonds());
        order.setProject("{\"rewardType\": \"facebookInvite\"}");
        ParseManager.INSTANCE.saveOrder(order, new ParseCallback() {
            @Override
            public void onResult(List<ParseObject> list) {
                // The finished flag is saved before the view updates, so a later redraw reads the
                // finished state even when the fragment is gone.
                SharedPreferenceManager.INSTANCE.setFinishedFacebookInvite(true);
                AssetRepository.addCredits(ParseManager.INSTANCE.getFacebookInviteRewardDiamonds());
                EventBus.getDefault().post(new DiamondsChangedEvent(true));
                // Credits and the balance event apply even when the fragment is no longer added;
                // only the row redraw is skipped then.
                if (TaskSecondFragment.this.isAdded()) {
                    facebookInviteItem.setLoading(false);
                    setItemState(facebookInviteItem, true, ParseManager.INSTANCE.getFacebookInviteRewardDiamonds());
                }

            }

            @Override
            public void onError(ParseException e) {
                facebookInviteItem.setLoading(false);
                // Only the exact message "repeat" counts as already claimed, unlike check-in,
                // which expects "repeat:" followed by a time; other errors just end loading and
                // leave the button as it was.
                if (TextUtils.equals(e.getMessage(), "repeat")) {
                    SharedPreferenceManager.INSTANCE.setFinishedFacebookInvite(true);
                    if (TaskSecondFragment.this.isVisible() && TaskSecondFragment.this.isAdded() && !TaskSecondFragment.this.isDetached() && getActivity() != null) {
                        Toast.makeText(TaskSecondFragment.this.getContext(), getActivity().getString(R.string.task_repeat), Toast.LENGTH_SHORT).show();
                    }
                    // The row is redrawn from the stored flag just written, so it shows as
                    // finished.
                    setItemState(facebookInviteItem, SharedPreferenceManager.INSTANCE.getFininshedFacebookInvite(), ParseManager.INSTANCE.getFacebookInviteRewardDiamonds());
                }
            }
        });
    }

    /**
     * Claims the guide video reward once; success saves the flag, credits the diamonds, posts the
     * balance change and sets the description line.
     */
    private synchronized void saveGuideVideoReward() {
        ParseOrder order = new ParseOrder();
        order.setType(true);
        order.setValues(ParseManager.INSTANCE.getGuideVideoRewardDiamond());
        order.setProject("{\"rewardType\": \"guide video\"}");
        ParseManager.INSTANCE.saveOrder(order, new ParseCallback() {
            @Override
            public void onResult(List<ParseObject> list) {
                SharedPreferenceManager.INSTANCE.setFinishedTaskWatchGuideVideo(true);
                AssetRepository.addCredits(ParseManager.INSTANCE.getGuideVideoRewardDiamond());
                EventBus.getDefault().post(new DiamondsChangedEvent(true));
                if (TaskSecondFragment.this.isAdded()) {
                    guideItem.setLoading(false);
                    setItemState(guideItem, true, ParseManager.INSTANCE.getGuideVideoRewardDiamond());
                    guideItem.getDetailTextView().setText(getString(R.string.task_how_create_customized_themes));
                }

            }

            @Override
            public void onError(ParseException e) {
                guideItem.setLoading(false);
                // A repeat reply marks the task finished locally, because the server already holds
                // the claim.
                if (TextUtils.equals(e.getMessage(), "repeat")) {
                    SharedPreferenceManager.INSTANCE.setFinishedTaskWatchGuideVideo(true);
                    if (!TaskSecondFragment.this.isDetached() && TaskSecondFragment.this.isAdded() && getActivity() != null) {
                        Toast.makeText(TaskSecondFragment.this.getContext(), getActivity().getString(R.string.task_repeat), Toast.LENGTH_SHORT).show();
                    }
                    setItemState(guideItem, SharedPreferenceManager.INSTANCE.getFinisehdTaskWatchGuideVideo(), ParseManager.INSTANCE.getGuideVideoRewardDiamond());
                }
            }
        });
    }

    /**
     * Claims the prediction video reward with the same flow as the guide video, under its own
     * flag, reward and order label.
     */
    private synchronized void savePredictionVideoReward() {
        ParseOrder order = new ParseOrder();
        order.setType(true);
        order.setValues(ParseManager.INSTANCE.getGuideVideoPredictionRewardDiamond());
        order.setProject("{\"rewardType\": \"guide prediction video\"}");
        ParseManager.INSTANCE.saveOrder(order, new ParseCallback() {
            @Override
            public void onResult(List<ParseObject> list) {
                SharedPreferenceManager.INSTANCE.setFinishedTaskPrediction(true);
                AssetRepository.addCredits(ParseManager.INSTANCE.getGuideVideoPredictionRewardDiamond());
                EventBus.getDefault().post(new DiamondsChangedEvent(true));
                if (TaskSecondFragment.this.isAdded()) {
                    learnedWordItem.setLoading(false);
                    setItemState(learnedWordItem, true, ParseManager.INSTANCE.getGuideVideoPredictionRewardDiamond());
                    learnedWordItem.getDetailTextView().setText(getString(R.string.task_learn_delete_word));
                }

            }

            @Override
            public void onError(ParseException e) {
                learnedWordItem.setLoading(false);
                if (TextUtils.equals(e.getMessage(), "repeat")) {
                    SharedPreferenceManager.INSTANCE.setFinishedTaskPrediction(true);
                    // The toast also requires the activity not to be finishing, on top of the
                    // attachment checks the other reward methods use.
                    if (getActivity() != null && !getActivity().isFinishing() && TaskSecondFragment.this.isAdded() && !TaskSecondFragment.this.isDetached()) {
                        Toast.makeText(TaskSecondFragment.this.getContext(), getActivity().getResources().getString(R.string.task_repeat), Toast.LENGTH_SHORT).show();
                    }
                    setItemState(learnedWordItem, SharedPreferenceManager.INSTANCE.getFinishedTaskPrediction(), ParseManager.INSTANCE.getGuideVideoPredictionRewardDiamond());
                }
            }
        });
    }


    /**
     * Nothing happens here; the follow flags change only in onActionResult and the TaskRewardEvent
     * handler.
     */
    @Override
    public void onActionSuccess(final int platform) {
    }

    /**
     * Any result value clears the matching platform's finished flag, so the row counts as open
     * until a TaskRewardEvent stores the presenter's verdict. Platforms 0, 1 and 2 match the
     * numbers used for Facebook, Instagram and Twitter in onClick.
     */
    @Override
    public void onActionResult(final int platform, final int result) {
        switch (platform) {
            case 0:
                SharedPreferenceManager.INSTANCE.setFinishedTaskFollowUsFacebook(false);
                break;
            case 1:
                SharedPreferenceManager.INSTANCE.setFinishedTaskFollowUsInstagram(false);
                break;
            case 2:
                SharedPreferenceManager.INSTANCE.setFinishedTaskFollowUsTwitter(false);
                break;
        }

    }

    /**
     * EventBus delivers events to public onEvent methods by parameter type once this fragment is
     * registered.
     */
    public void onEvent(TaskRefreshEvent event) {
        presenter.refreshAd();
    }

    /**
     * Codes 5427, 5428 and 5429 select the Facebook, Twitter and Instagram rows; any other code is
     * ignored.
     */
    public void onEvent(TaskRewardEvent event) {
        switch (event.getCode()) {
            case 5427:
                facebookItem.setLoading(true);
                // The presenter confirms the follow for that platform and reward; its boolean
                // becomes the stored finished flag, and the row is redrawn from the preference.
                this.presenter.confirm("facebook", ParseManager.INSTANCE.getTaskFollowUsFaceBookDiamonds(), new BooleanCallback() {
                    @Override
                    public void onResult(boolean finished) {
                        SharedPreferenceManager.INSTANCE.setFinishedTaskFollowUsFacebook(finished);
                        facebookItem.setLoading(false);
                        setItemState(facebookItem, SharedPreferenceManager.INSTANCE.getFinishedTaskFollowUsFaceBook(),
                                ParseManager.INSTANCE.getTaskFollowUsFaceBookDiamonds());
                    }
                });
                break;
            case 5428:
                twitterItem.setLoading(true);
                this.presenter.confirm("twitter", ParseManager.INSTANCE.getTaskFollowUsTwitterDiaminds(), new BooleanCallback() {
                    @Override
                    public void onResult(boolean finished) {
                        SharedPreferenceManager.INSTANCE.setFinishedTaskFollowUsTwitter(finished);
                        twitterItem.setLoading(false);
                        setItemState(twitterItem, SharedPreferenceManager.INSTANCE.getFinishedTaskFollowUsTwitter(),
                                ParseManager.INSTANCE.getTaskFollowUsTwitterDiaminds());
                    }
                });
                break;
            case 5429:
                instagramItem.setLoading(true);
                this.presenter.confirm("instragram", ParseManager.INSTANCE.getTaskFollowUsInstagramDiamonds(), new BooleanCallback() {
                    @Override
                    public void onResult(boolean finished) {
                        SharedPreferenceManager.INSTANCE.setFinishedTaskFollowUsInstagram(finished);
                        instagramItem.setLoading(false);
                        setItemState(instagramItem, SharedPreferenceManager.INSTANCE.getFinisehdTaskFollowUsInstragram(),
                                ParseManager.INSTANCE.getTaskFollowUsInstagramDiamonds());
                    }
                });
        }

    }

    /**
     * The event may arrive off the main thread, so row updates are posted to the UI thread.
     */
    public void onEvent(final TaskScheduleEvent event) {
        if (this.isAdded()) {

            // isAdded is checked again inside the runnable because the fragment can be removed
            // before it runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        // Only events that ask for an update redraw the rows; others do nothing.
                        if (event.shouldUpdate()) {
                            setItemState(facebookItem, SharedPreferenceManager.INSTANCE.getFinishedTaskFollowUsFaceBook(), ParseManager.INSTANCE.getTaskFollowUsFaceBookDiamonds());
                            setItemState(twitterItem, SharedPreferenceManager.INSTANCE.getFinishedTaskFollowUsTwitter(), ParseManager.INSTANCE.getTaskFollowUsTwitterDiaminds());
                            setItemState(instagramItem, SharedPreferenceManager.INSTANCE.getFinisehdTaskFollowUsInstragram(), ParseManager.INSTANCE.getTaskFollowUsInstagramDiamonds());
                            setItemState(guideItem, SharedPreferenceManager.INSTANCE.getFinisehdTaskWatchGuideVideo(), ParseManager.INSTANCE.getGuideVideoRewardDiamond());
                            setItemState(learnedWordItem, SharedPreferenceManager.INSTANCE.getFinishedTaskPrediction(), ParseManager.INSTANCE.getGuideVideoPredictionRewardDiamond());
                            // In builds without the invite row this passes null, which
                            // setItemState skips.
                            setItemState(facebookInviteItem, SharedPreferenceManager.INSTANCE.getFininshedFacebookInvite(), ParseManager.INSTANCE.getFacebookInviteRewardDiamonds());
                            checkInItem.getDetailTextView().setText(TaskSecondFragment.this.buildCheckInText());
                            // The check-in text is rebuilt first, since buildCheckInText copes
                            // with a null calendar, but the button is redrawn only once the
                            // calendar exists.
                            if (TaskSecondFragment.this.checkInState != null) {
                                TaskSecondFragment.this.setItemState(checkInItem, TaskSecondFragment.this.checkInState.isCheckedInToday(), TaskSecondFragment.this.checkInState.getCappedReward());
                                if (TaskSecondFragment.this.checkInState.isCheckedInToday()) {
                                    TaskSecondFragment.this.checkInState.checkInToday();
                                }
                            }
                        }

                    }
                }
            });
        }

    }

    /**
     * Returns the card bound in bindViews, which stays null until onCreateView has run.
     */
    public CardView getShareCard() {
        return this.shareCard;
    }
}
