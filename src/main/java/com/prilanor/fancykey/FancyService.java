/*
 * Runs the keyboard as an Android input method service: it builds the keyboard and tool views
 * lazily, picks a keyboard type and text options from each editor's EditorInfo, and sends key
 * presses through the input engine and the text helper to the editor. Suggestions come back
 * through the SuggestionListener callbacks and are queued on messageHandler; they are kept in the
 * candidates list, which selection and deletion later read. The lifecycle order matters: onCreate
 * sets up the engines, voice trigger, screen-off receiver and event bus, and onCreateInputView or
 * onStartInput builds the view container. After that, onStartInputView applies the editor's type
 * and row settings. Dialogs for language, layout, theme and word deletion are attached to a
 * keyboard view's window token, and onFinishInputView dismisses the three reusable ones.
 */
package com.prilanor.fancykey;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.google.android.voiceime.VoiceRecognitionTrigger;
import com.prilanor.fancykey.containing.dialog.EnableKeyboardDialog;
import com.prilanor.fancykey.containing.language.DownloadedLanguageAdapter;
import com.prilanor.fancykey.containing.language.LanguageAdapter2;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.FontHelper;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.LRKeyboardController;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.core.Candidate;
import com.prilanor.fancykey.core.InputEngine;
import com.prilanor.fancykey.core.InputTextHelper;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.core.SuggestionListener;
import com.prilanor.fancykey.event.HideKeyboardEvent;
import com.prilanor.fancykey.event.StoragePermissionDeniedEvent;
import com.prilanor.fancykey.event.ThemeChangedEvent;
import com.prilanor.fancykey.keybutton.KeyInfo;
import com.prilanor.fancykey.keybutton.KeyboardLayout;
import com.prilanor.fancykey.model.Language;
import com.prilanor.fancykey.model.Point;
import com.prilanor.fancykey.util.DeviceUtils;
import com.prilanor.fancykey.util.LayoutUtils;
import com.prilanor.fancykey.util.LuckyChestUtils;
import com.prilanor.fancykey.view.ContainingActivity;
import com.prilanor.fancykey.view.DownloadedListView;
import com.prilanor.fancykey.view.MultiView;
import com.prilanor.fancykey.view.ServiceViewController;
import com.prilanor.robot.font.RobotoTextView;
import com.rey.material.widget.Button;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * This is base class of keyboard. it controls two main parts.
 * 1\getKeyboardController() 2\getToolsController()
 */
public class FancyService extends InputMethodService implements SuggestionListener {

    /**
     * Created on first use by getKeyboardController, so code that runs before the input view
     * exists still gets a controller.
     */
    private LRKeyboardController keyboardController;
    /**
     * Created lazily by getToolsController; it owns the service view container, the tabs, the
     * candidate strip and its modes.
     */
    private ServiceViewController toolsController;

    /**
     * Lazy getter. Every keyboard call in this class goes through it, so the field is never read
     * as null here.
     */
    public  LRKeyboardController getKeyboardController(){
        if(null==this.keyboardController){
            this.keyboardController = new LRKeyboardController(this);
        }
        return  this.keyboardController;
    }

    /**
     * Lazy getter. Callers can reach the tools controller from lifecycle callbacks that may run
     * before ensureInputView.
     */
    public  ServiceViewController getToolsController(){
        if(toolsController==null){
            toolsController = new ServiceViewController(this);
        }
        return toolsController;
    }

    //<editor-fold desc="Input Engine">

    private InputEngine inputEngine;

    /**
     * Shared by the input engine and this service. Both initEngines and getKeyEventSender may
     * create it, and the engine is attached to whichever instance exists at that moment.
     */
    private InputTextHelper keyEventSender;
    /**
     *  the InputEngine
     * @return InputEngine
     */
    public InputEngine getInputEngine() {
        // Fallback for when initEngines has not run, for example if super.onCreate failed. The
        // singleton is fetched and attached to this service and the current text helper before it
        // is returned.
        if (inputEngine == null) {
            inputEngine = InputEngine.getInstance(this);
            inputEngine.attach(this, getKeyEventSender());
        }
        return inputEngine;
    }
    //</editor-fold>

    //<editor-fold desc="InputTextHelper">

    public InputTextHelper getKeyEventSender() {
        // Creates the helper on first use. initEngines normally fills the field earlier, during
        // onCreate.
        if (keyEventSender == null) keyEventSender = new InputTextHelper(this);
        return keyEventSender;
    }
    //</editor-fold>

    private ViewGroup inputViewContainer;

    /**
     * The EditorInfo of the field being edited. onStartInputView stores it only when input
     * restarts, the type changes or the layout needs a refresh, and applyInputType reads it to
     * choose the keyboard type.
     */
    private EditorInfo currentEditorInfo;

    /**
     * The layout name last applied for the saved language. onStartInputView compares it with the
     * stored preference to decide whether the keyboards must be rebuilt.
     */
    private String layoutName;
    /**
     * Last display width seen by onInitializeInterface; the method skips reloading when the width
     * is unchanged.
     */
    private int maxWidth;
    private VoiceRecognitionTrigger voiceTrigger;
    /**
     * Set only when DeviceUtils reports screen-off handling as enabled; onDestroy unregisters it
     * only if it is non-null.
     */
    private ScreenOffReceiver screenOffReceiver;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        // If the framework onCreate throws, the error is logged and none of the engine, voice,
        // receiver or event bus setup runs.
        try {
            super.onCreate();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
            return;
        }
        // Order: the engines are set up first, so the voice trigger and later callbacks find a
        // ready input engine and text helper.
        initEngines();
        initVoiceTrigger();
        registerScreenOffReceiver();
        // Registers this service with EventBus so that the three public onEvent methods at the end
        // of the class receive StoragePermissionDeniedEvent, ThemeChangedEvent and
        // HideKeyboardEvent.
        EventBus.getDefault().register(this);
    }

    /** init the keyboard view in container when the keyboard will first show to user.
     */
    final void ensureInputView() {
        // Runs only once per container. The keyboard controller and MultiView are created first,
        // so they already exist when createServiceView builds the container.
        if(inputViewContainer==null){
            getKeyboardController();
            ensureMultiView();
            inputViewContainer = this.getToolsController().createServiceView();
        }
    }

    /**
     * create the MultiView if it does not exist yet.
     */
    private void ensureMultiView() {
        // Kept across input sessions; onDestroy disposes its Gdx application if one was created.
        if (multiView == null) {
            multiView = new MultiView(this);
        }
    }

    /**
     * Eager version of the lazy getters: it fetches the engine singleton, creates a fresh text
     * helper and attaches both to this service.
     */
    private void initEngines() {
        this.inputEngine = InputEngine.getInstance(this);
        this.keyEventSender = new InputTextHelper(this);
        this.inputEngine.attach(this,keyEventSender);
    }

    /**
     * Registers for changes in the voice input method's enabled state, then reads the current
     * state once so voiceEnabled is correct before any change is reported.
     */
    private void initVoiceTrigger() {
        this.voiceTrigger = new VoiceRecognitionTrigger(this);
        voiceTrigger.register(new VoiceRecognitionTrigger.Listener() {
            @Override
            public void onVoiceImeEnabledStatusChange() {
                updateVoiceEnabled();
            }
        });
        updateVoiceEnabled();
    }

    /**
     * Starts true but is overwritten by updateVoiceEnabled during onCreate. startVoiceInput checks
     * it before starting recognition.
     */
    private boolean voiceEnabled = true;

    /**
     * Voice input counts as enabled only when the recognizer is installed and the trigger reports
     * it as enabled; if it is not installed the flag is false whatever the enabled state is.
     */
    final void updateVoiceEnabled() {
        if (voiceTrigger.isInstalled()) {
            voiceEnabled = voiceTrigger.isEnabled();
        } else {
            voiceEnabled = false;
        }
    }

    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    private MultiView multiView;
    public MultiView getMultiView(){
        return multiView;
    }

    /**
     * Listens for ACTION_SCREEN_OFF only on devices where DeviceUtils allows it. The receiver
     * keeps this service as its context.
     */
    private void registerScreenOffReceiver() {
        long screenOff = System.currentTimeMillis();
        if (DeviceUtils.isScreenOffEnabled()) {

            screenOff = System.currentTimeMillis();

            screenOffReceiver = new ScreenOffReceiver(this);
            final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, filter);
        }
    }

    /**
     * The framework calls this when the interface is set up or the configuration changes. Once a
     * keyboard exists, an unchanged width returns early; a new width is stored and then the
     * keyboards are reloaded. When no keyboard exists yet, the width check is skipped and the
     * keyboards always reload.
     */
    @Override
    public void onInitializeInterface(){
        // skip reloading when the max width did not change.
        if ( getKeyboardController().getCurrentKeyboard() != null) {
            int displayWidth = getMaxWidth();

            if (displayWidth == maxWidth) {
                return;
            }

            maxWidth = displayWidth;
        }
        // remove the resize window.
        ImeSizeManager.INSTANCE.removeResizeWindow();
        // reset the keyboard view.
        getKeyboardController().reloadKeyboards();
    }

    @Override
    public View onCreateInputView(){
        // Marks that the framework asked for the view. The flag is later passed to
        // eventHandler.onInputStarted.
        inputViewCreated = true;
        // init the theme data when when keyboard is very first start.
        ThemeManager.INSTANCE.initThemeData(this);
        // The container may already exist from the delayed build in onStartInput; refreshView runs
        // in both cases so the returned view matches the current settings.
        if(inputViewContainer==null){
            ensureInputView();
        }
        this.getToolsController().refreshView();
        return this.inputViewContainer;
    }
    /**
     * Starts at 0, which matches neither portrait nor landscape, so the first configuration change
     * always refreshes the drawables and resets the keyboard type.
     */
    private int orientation = 0;

    /**
     * On a rotation the drawable cache is refreshed and the text keyboard type 0 is applied before
     * the framework handles the new configuration. The stored orientation is then read back from
     * the resources.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        // rotate the screen
        if (orientation != newConfig.orientation) {
            DrawableManager.INSTANCE.refreshDrawableCache();
            getKeyboardController().setKeyboardType(0);
            getKeyboardController().applyKeyboardType();
        }
        orientation = getResources().getConfiguration().orientation;

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        // Shows the enable dialog through a local broadcast when the keyboard is selected but not
        // enabled, clears any pending correction, then switches the tools controller to mode 1.
        super.onStartInput(attribute, restarting);
        System.currentTimeMillis();
        // ask the containing app to show the enable dialog when the keyboard is selected but not enabled.
        if (SharedPreferenceManager.INSTANCE.isSelectKeyboard() && !SharedPreferenceManager.INSTANCE.isEnableKeyboard()) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent(EnableKeyboardDialog.SELECT_KEYBOARD_ACTION));
        }
        resetComposing();
        // Without a container, the build and the mode switch wait 200 ms on the main thread
        // instead of running at once.
        if (inputViewContainer == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ensureInputView();
                    getToolsController().switchMode(1);
                }
            }, 200L);
        } else {
            getToolsController().switchMode(1);
        }
    }

    /**
     * Offers a language dialog when the system locale's language differs from the current keyboard
     * language. It shows only if the user has not dismissed this check before, the current
     * language has a short name, and LanguageManager knows the system language. The boolean passed
     * on is true when that language is already downloaded; for example, if the system language is
     * downloaded, the dialog offers a change rather than a download.
     */
    public void checkLanguageSupport(View root){
        if (root != null) {
            String systemLanguageShortName = getResources().getConfiguration().locale.getLanguage();
            if (!SharedPreferenceManager.INSTANCE.getUserCancelCheckLanguage() && systemLanguageShortName != null) {
                LanguageManager languageManager = LanguageManager.getInstance();
                if (languageManager != null && languageManager.getCurrentLanguage() != null && languageManager.getCurrentLanguage().getShortName() != null) {
                    if (!languageManager.getCurrentLanguage().possibleEqual(systemLanguageShortName)) {
                        Language systemLanguage = languageManager.findLanguage(systemLanguageShortName);
                        if(systemLanguage!=null) {
                            boolean isDownload = !languageManager.getDownloadedLanguages().contains(systemLanguage);
                            showLanguageCheckDialog(root, systemLanguage.getLabel(), !isDownload);
                        }
                    }
                }
            }
        }
    }
    /**
     * Rebuilt on each call that finds no dialog showing, so an open dialog is never stacked with a
     * second one.
     */
    Dialog languageCheckDialog;
    /**
     * Builds a dialog 80% of the screen width wide (864 px on a 1080 px screen). OK opens
     * ContainingActivity with a bundle asking to show possible languages. OK, cancel and any
     * dismissal all set the user-cancel preference, so checkLanguageSupport stops offering the
     * dialog afterwards.
     */
    private void showLanguageCheckDialog(final View root, final String languageName, final boolean isDownloaded) {
        if (languageCheckDialog == null || !languageCheckDialog.isShowing()) {
            View contentView = View.inflate(this, R.layout.dialog_check_user_language, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (AppConstants.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            languageCheckDialog = new Dialog(this, R.style.common_dialog);
            languageCheckDialog.setContentView(contentView, params);
            languageCheckDialog.setCanceledOnTouchOutside(true);

            TextView message = (TextView) contentView.findViewById(R.id.tv_message);
            Button okButton = (Button) contentView.findViewById(R.id.btn_ok);
            Button cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(FancyService.this, ContainingActivity.class);
                    intent.putExtra("ToFragment", 1);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("SHOW_POSSIBLE_LANGUAGE_KEY", true);
                    intent.putExtra("FragmentBundle", bundle);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // service context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    languageCheckDialog.dismiss();
                    SharedPreferenceManager.INSTANCE.setUserCancelCheckLanguage(true);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    languageCheckDialog.dismiss();
                    SharedPreferenceManager.INSTANCE.setUserCancelCheckLanguage(true);
                }
            });
            languageCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SharedPreferenceManager.INSTANCE.setUserCancelCheckLanguage(true);
                }
            });
            // The isDownloaded argument picks which phrase fills the second placeholder of the
            // dialog message; the language label fills the first.
            String do_something = isDownloaded ? getString(R.string.choose_launguage_change) : getString(R.string.choose_launguage_download);
            message.setText(getString(R.string.choose_language_dialog_message, languageName, do_something));
            languageCheckDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
            WindowManager.LayoutParams windowParams = languageCheckDialog.getWindow().getAttributes();
            // A service has no activity window, so the dialog borrows the keyboard view's window
            // token and uses the attached-dialog window type to appear over the keyboard.
            windowParams.token = root.getWindowToken();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            languageCheckDialog.getWindow().setAttributes(windowParams);
            // With FLAG_ALT_FOCUSABLE_IM on a focusable window, the dialog does not interact with
            // the input method, so the field being edited keeps the keyboard.
            languageCheckDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            languageCheckDialog.show();
        }
    }

    /**
     * With numberOption true, every engine text aid is turned off: correction, capitalization,
     * prediction, auto space and correcting. Otherwise the engine settings are read from
     * SharedPreferenceManager. When the auto-correction preference is on, capitalization and
     * correcting are forced on; when it is off, both follow the prediction preference.
     */
    private void applyTextOptions(boolean numberOption) {
        if (numberOption) {
            getInputEngine().setAutoCorrection(false);
            getInputEngine().setAutoCapitalizationEnabled(false);
            getInputEngine().setPredictionEnabled(false);
            getInputEngine().setAutoSpace(false);
            getInputEngine().setCorrecting(false);
        } else {
            getInputEngine().setAutoCorrection(SharedPreferenceManager.INSTANCE.getAutoCapitalization());
            getInputEngine().setPredictionEnabled(SharedPreferenceManager.INSTANCE.getAutoCorrection());
            if(SharedPreferenceManager.INSTANCE.getAutoCorrection()){
                getInputEngine().setAutoCapitalizationEnabled(true);
                getInputEngine().setCorrecting(true);
            }else{
                getInputEngine().setAutoCapitalizationEnabled(SharedPreferenceManager.INSTANCE.getPredictionOn());
                getInputEngine().setCorrecting(SharedPreferenceManager.INSTANCE.getPredictionOn());
            }
            getInputEngine().setAutoSpace(SharedPreferenceManager.INSTANCE.getDoubleSapceDot());
        }
    }

    /**
     * Re-reads the text preferences after the settings drawer saved one.
     */
    public void reloadSettings() {
        applyTextOptions(false);
    }
    /**
     * True when the editor's action should run on Return. applyInputType sets it, and handleKey
     * reads it for the "return" key.
     */
    private boolean isReturnEnter = false;

    /**
     * Chooses the keyboard type and text options from currentEditorInfo. The input class decides
     * the type: number and datetime use type 1, phone uses type 3, and text and every other class
     * use type 0. For text fields, passwords also switch the tools controller to mode 2, and
     * address-like variations turn off the text aids.
     */
    public void applyInputType() {
        if (currentEditorInfo == null) {
            getKeyboardController().setKeyboardType(0);
        } else {
            int action = currentEditorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;

            // The action counts as an Enter action unless it is unspecified or none, or it is Done
            // or Send with IME_FLAG_NO_ENTER_ACTION set. For example, Search gives true, Done with
            // the no-enter flag gives false, and Go with the no-enter flag still gives true.
            isReturnEnter = !((action == EditorInfo.IME_ACTION_UNSPECIFIED ||
                    action == EditorInfo.IME_ACTION_NONE)
                    || ((action == EditorInfo.IME_ACTION_DONE ||
                    action == EditorInfo.IME_ACTION_SEND) &&
                    (currentEditorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0));

            // Search fields always get untranslated fonts. Number, phone, password and
            // address-like fields switch the translation off again later in this method.
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                FontHelper.INSTANCE.disableFontTranslation();
            } else {
                FontHelper.INSTANCE.restoreFontTranslation();
            }
            // The raw imeOptions are stored in AppConstants before the switch, so they are set for
            // every input class, including the default one.
            AppConstants.setImeOptions(currentEditorInfo.imeOptions);
            switch (currentEditorInfo.inputType & InputType.TYPE_MASK_CLASS) {
                case InputType.TYPE_CLASS_NUMBER:
                case InputType.TYPE_CLASS_DATETIME:
                    // init numeric keyboard
                    getKeyboardController().setKeyboardType(1);
                    applyTextOptions(true);
                    FontHelper.INSTANCE.disableFontTranslation();
                    break;
                case InputType.TYPE_CLASS_PHONE:
                    // init phone keyboard
                    getKeyboardController().setKeyboardType(3);
                    applyTextOptions(true);
                    FontHelper.INSTANCE.disableFontTranslation();
                    break;
                case InputType.TYPE_CLASS_TEXT:
                    // init ABC keyboard
                    getKeyboardController().setKeyboardType(0);
                    int variation = currentEditorInfo.inputType & InputType.TYPE_MASK_VARIATION;
                    if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                            variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                            variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                        // password fields
                        applyTextOptions(true);
                        FontHelper.INSTANCE.disableFontTranslation();
                        getToolsController().switchMode(2);
                    } else if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                            variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS ||
                            variation == InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT ||
                            variation == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS ||
                            variation == InputType.TYPE_TEXT_VARIATION_URI ||
                            variation == InputType.TYPE_TEXT_VARIATION_PHONETIC ||
                            variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                        applyTextOptions(true);
                        FontHelper.INSTANCE.disableFontTranslation();
                    } else {
                        // Ordinary text fields that do their own auto-complete get the text aids
                        // turned off, like number fields; other text fields use the user
                        // preferences.
                        if ((currentEditorInfo.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                            applyTextOptions(true);
                        } else {
                            applyTextOptions(false);
                        }
                    }
                    break;
                default:
                    getKeyboardController().setKeyboardType(0);
                    break;
            }
        }
    }

    /**
     * Set from outside through setFullscreenFlag; onComputeInsets reads it to widen the touchable
     * and content areas.
     */
    private boolean fullscreenFlag;

    public void setFullscreenFlag(boolean fullscreenFlag) {
        this.fullscreenFlag = fullscreenFlag;
    }

    /**
     * In portrait the stored screen height is returned, otherwise the stored screen width.
     * onComputeInsets uses it as the content top inset in fullscreen.
     */
    private int getTouchableHeight() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return (int) AppConstants.screenHeight;
        } else {
            return (int) AppConstants.screenWidth;
        }
    }

    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        int realImeHeight = (int) ImeSizeManager.INSTANCE.getImeHeight();
        final View topView = getToolsController().getRootLayout();
        if (topView == null || inputView == null) return;
        int imeTop;
        // With the tools root layout gone, the whole input view height is the visible top inset,
        // and touches follow the content area.
        if (topView.getVisibility() == View.GONE) {
            imeTop = inputView.getHeight();

            outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_CONTENT;
            outInsets.contentTopInsets = fullscreenFlag ? getTouchableHeight() : imeTop;
            outInsets.visibleTopInsets = imeTop;
        } else {
            // The keyboard band is the IME height plus its bottom padding, measured up from the
            // bottom of the input view. For example, a 900 px view with a 600 px IME and 20 px
            // padding gives a top of 280, so the touchable region is 0..width by 280..900, or
            // 0..900 in fullscreen.
            float bottomPadding = ImeSizeManager.INSTANCE.getImeBottomPadding();
            int ltop = (int) (realImeHeight + bottomPadding);
            int lright = inputView.getWidth();
            int lleft = 0;
            int ltopTool = inputView.getHeight() - ltop;
            int lbottom = inputView.getHeight();
            // The touchable region is set only while the tools view is actually on screen; the
            // content and visible insets are set in either case.
            if (topView.isShown()) {
                outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
                outInsets.touchableRegion.set(lleft, fullscreenFlag ? 0 : ltopTool, lright, lbottom);
            }
            outInsets.contentTopInsets = ltopTool;
            outInsets.visibleTopInsets = ltopTool;
        }
    }

    @Override
    public void updateFullscreenMode() {
        final Window window = getWindow().getWindow();
        if (window != null) {
            LayoutUtils.setWindowHeight(window, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (inputView != null) {
            int height = isFullscreenMode() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            View input = window.findViewById(android.R.id.inputArea);
            LayoutUtils.setViewHeight(input, height);
            LayoutUtils.setViewGravity(input, Gravity.BOTTOM);

            LayoutUtils.setViewHeight(inputView, height);
        }
        super.updateFullscreenMode();
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        if (super.onEvaluateFullscreenMode()) {
            final EditorInfo editorInfo = getCurrentInputEditorInfo();
            return editorInfo == null || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) == 0;
        } else {
            return false;
        }
    }

    /**
     * The view last passed to the framework; onComputeInsets and updateFullscreenMode measure and
     * resize it.
     */
    private View inputView;

    @Override
    public void setInputView(View view) {
        if (view != null && view.getParent() != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            } else {
                ensureInputView();
                view = inputViewContainer;
            }
        }
        super.setInputView(view);
        inputView = view;
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // Commits any composing text when the editor loses input, so no underlined span is left
        // behind in the field.
        getKeyEventSender().finishComposing();
    }

    /**
     * Set once the framework has requested the input view; passed to eventHandler on each start.
     */
    private boolean inputViewCreated;
    /**
     * True until the first onStartInputView completes. The menu bar ad is considered only on later
     * starts.
     */
    private boolean firstStart = true;

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        long startInputViewTime =  System.currentTimeMillis();
        super.onStartInputView(info, restarting);
        if(info.inputType == 0) return;
        if(!ThemeManager.INSTANCE.checkIsThemeOnDisk()){
            ThemeManager.INSTANCE.changeTheme("bluenight",this.getToolsController(),false);
        }
        if(getToolsController().isToolsViewShown() !=SharedPreferenceManager.INSTANCE.wantToolsViewShow()){
            getToolsController().refreshView();
        }
        com.prilanor.fancykey.controller.LogEventManager.INSTANCE.openKeyboard();
        SharedPreferenceManager.INSTANCE.setViewPkgName(info.packageName);
        // notify the event handler that input started.
        eventHandler.onInputStarted(info.packageName, inputViewCreated);
        // init the layout.
        boolean needRefresh =( layoutName == null
                || (!"".equals(com.prilanor.fancykey.controller.SharedPreferenceManager.INSTANCE.getLanguage())
                    && !layoutName.equals(com.prilanor.fancykey.controller.SharedPreferenceManager.INSTANCE.getLayout(com.prilanor.fancykey.controller.SharedPreferenceManager.INSTANCE.getLanguage()))));
        // The keyboard is rebuilt when this is a fresh start, the input type differs from the
        // stored one, or the layout needs a refresh. For example, the first call with layoutName
        // null always rebuilds, and a later restart rebuilds after the saved layout for the
        // current language has changed.
        boolean inputTypeChanged = this.currentEditorInfo == null || this.currentEditorInfo.inputType != info.inputType;
        if (!restarting || inputTypeChanged || needRefresh) {
            // The keyboards are updated and layoutName re-cached only when a language is saved.
            // With no saved language, a null layoutName stays null, so each start keeps requesting
            // a refresh.
            if(needRefresh
                && !"".equals(com.prilanor.fancykey.controller.SharedPreferenceManager.INSTANCE.getLanguage())){
                getKeyboardController().updateKeyboards(true);
                this.layoutName = com.prilanor.fancykey.controller.SharedPreferenceManager.INSTANCE.getLayout(com.prilanor.fancykey.controller.SharedPreferenceManager.INSTANCE.getLanguage());
            }
            // initial new edit info
            this.currentEditorInfo = info;
            // apply the keyboard type from input
            applyInputType();
            // reset composing text
            resetComposing();
            // Order: the correction is cancelled before the composing text is synced, so only a
            // word the engine still corrects is written back. The keyboard type chosen by
            // applyInputType is applied last.
            syncComposingText();
            // apply the keyboard type and user option to keyboard
            getKeyboardController().applyKeyboardType();
        }
        // adjust the size.
        refreshRows();
        updateFullscreenMode();
        // A negative stored time means none was saved yet. The current time is then stored, so the
        // day count starts now.
        long lastChangeThemeTime = SharedPreferenceManager.INSTANCE.getLastChangeThemeTime();
        if(lastChangeThemeTime <0){
            lastChangeThemeTime = System.currentTimeMillis();
            SharedPreferenceManager.INSTANCE.setLastChangeThemeTime(lastChangeThemeTime);
        }
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastChangeThemeTime;
        // Whole days since the last theme prompt, using 86,400,000 ms per day with integer
        // division. For example, 16 days gives 16, which is more than 15, so the dialog shows and
        // the timer restarts; 15.9 days gives 15 and shows nothing.
        long day = timeInterval/86400000L;
        if(day>15){
            this.showChangeThemeDialog();
            SharedPreferenceManager.INSTANCE.setLastChangeThemeTime(currentTime);
        }
        getKeyboardController().clearKeyboardView();
        // The ad visibility is set only when ParseManager allows the bar ad and this is not the
        // first start. It is shown only while the preference records that the menu ad was not yet
        // shown.
        if(!firstStart && ParseManager.INSTANCE.isShowBarAd()){
            // show the menu bar ad.
            if(!SharedPreferenceManager.INSTANCE.getKeyHaveShownMenuAd()){
                // show the dialog at the first time.
                LogEventManager.INSTANCE.showMenuBarAd();
                this.getToolsController().setAdVisible(true);
            }else{
                this.getToolsController().setAdVisible(false);
            }
        }
        firstStart = false;
        // Each start returns the tools controller to tab 1 if another tab was left selected.
        if(getToolsController().getSelectedTab() != 1){
            getToolsController().selectTab(1,false);
        }
        long cost = System.currentTimeMillis() - startInputViewTime;
        FkLog.log("EnableSimpleDialog onStartInputView:" + cost);
    }
    /**
     * Reads the number row and emoji row preferences and passes them to both the size manager and
     * the keyboard controller before the keyboard and tab adapter are refreshed, so the heights
     * and layouts agree.
     */
    public void refreshRows(){
        boolean showNumberRow = SharedPreferenceManager.INSTANCE.getShowNumberRow();
        boolean showEmojiRow = SharedPreferenceManager.INSTANCE.getShowEmojiRow();
        ImeSizeManager.INSTANCE.hideOrShowRows(showNumberRow, showEmojiRow);
        getKeyboardController().setLayoutOptions(showNumberRow,showEmojiRow);
        refreshKeyboard();
        getToolsController().refreshTabAdapter();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        // The resize window and the three reusable dialogs are closed when the keyboard hides.
        // Each dismissal has its own try, so a failure on one does not skip the rest.
        ImeSizeManager.INSTANCE.removeResizeWindow();

        if (moreLanguageDialog != null) {
            try {
                moreLanguageDialog.dismiss();
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
        if (layoutDialog != null) {
            try {
                layoutDialog.dismiss();
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
        if (deleteDialog != null) {
            try {
                deleteDialog.dismiss();
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
        getToolsController().resetOptionPanel();
    }

    /**
     * Set by onViewClicked and cleared by the next onUpdateSelection, so a tap that moves the
     * cursor ends the current composition.
     */
    private boolean clickPending = false;

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        if (clickPending) {
            clickPending = false;
            getKeyEventSender().finishComposing();
            resetComposing();
            syncComposingText();
        }else if(oldSelStart==newSelStart && oldSelEnd>newSelEnd){
            resetComposing();
            syncComposingText();
        }

    }

    @Override
    public void onViewClicked(boolean focusChanged){
        super.onViewClicked(focusChanged);
        clickPending = true;
    }

    /**
     * Cancels the engine's correction only when the engine reports it is ready; otherwise nothing
     * happens.
     */
    public void resetComposing(){
        if(getInputEngine()!=null && getInputEngine().isReady()){
            getInputEngine().cancelCorrection();
        }
    }

    /**
     * Writes the engine's current word as composing text at the cursor, but only while the engine
     * is correcting.
     */
    public void syncComposingText(){
        if(getInputEngine().isCorrecting()){
            String composingText = getInputEngine().getCurrentWord();
            getKeyEventSender().setComposingTextAtCursor(composingText);
        }
    }
    //<editor-fold desc="suggestion view">

    List<Candidate> candidates= new ArrayList<>();

    /**
     * Does nothing unless the engine is spell checking. The list is always stored; the strip
     * changes only when a candidate view exists. An empty list switches to mode 1, and a non-empty
     * list is shown in mode 0 unless the tools controller is in typing mode.
     */
    void updateCandidateList(List<Candidate> list){
        if(getInputEngine().isSpellCheck()){
            this.candidates = list;
            if(getToolsController().hasCandidateView()){
                if(list.size()==0){
                    getToolsController().switchMode(1);
                }else if(!getToolsController().isTypingMode()){
                    getToolsController().switchMode(0);
                    getToolsController().setSuggestions(list);
                }
            }
        }
    }

    /**
     * Set by showCandidatePanel and read back through getCandidateIndex.
     */
    private int candidateIndex = 0;

    /**
     * An index of zero or less hides both overflow buttons. A positive index shows the overflow
     * button and records the index only while the up button is hidden; otherwise nothing changes
     * and the stored index stays the same.
     */
    public void showCandidatePanel(int index) {
        /* this decides when should we show overflow button */
        if (index <= 0) {
            getToolsController().getOverflowButton().setVisibility(View.GONE);
            getToolsController().getOverflowUpButton().setVisibility(View.GONE);
        } else {
            if (getToolsController().getOverflowUpButton().getVisibility() == View.GONE) {
                getToolsController().getOverflowButton().setVisibility(View.VISIBLE);
                setCandidateIndex(index);
            }
        }
    }

    public void setCandidateIndex(int index) {
        this.candidateIndex = index;
    }

    public int getCandidateIndex() {
        return this.candidateIndex;
    }

    public List<Candidate> getCandidates() {
        return this.candidates;
    }

    /**
     * The index must be valid for the current candidates list. The chosen candidate goes to the
     * engine and the overflow list closes.
     */
    public void selectCandidate(int index) {
        getInputEngine().selectCandidate(this.candidates.get(index),true);
        getToolsController().hideOverflowList();
    }
    /**
     * A null text is ignored. Only the first candidate whose text equals the given word is
     * selected; with no match nothing happens.
     */
    public void selectCandidateByText(String wordStr){
        if(wordStr==null) return;
        for (Candidate candidate : candidates) {
            if (TextUtils.equals(wordStr, candidate.getText())) {
                getInputEngine().selectCandidate(candidate,true);
                getToolsController().hideOverflowList();
                break;
            }
        }
    }
    //</editor-fold>

    public void handleKey(String keyName, String label, com.prilanor.fancykey.model.Point position) {
        switch (keyName) {
            case "cancel":
            case "leftShift":
                break;
            case "return":
                // With an Enter action, the editor's action runs when IME_FLAG_NO_ENTER_ACTION is
                // clear; otherwise a raw Enter down and up pair is sent. In both cases the newline
                // still goes to the engine with enter set to true. Without an Enter action only
                // the newline is committed.
                if(isReturnEnter) {
                    EditorInfo actionInfo = getCurrentInputEditorInfo();
                    if (actionInfo != null) {
                        if ((actionInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
                            getKeyEventSender().finishComposing();
                            getKeyEventSender().performEditorAction(actionInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
                        } else {
                            getKeyEventSender().finishComposing();
                            getKeyEventSender().sendKeyEvent(
                                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                            getKeyEventSender().sendKeyEvent(
                                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                        }
                    }
                    commitKey("\n", true, position);
                }else {
                    commitKey("\n", false,position);
                }
                break;
            case "delete":
                // Only a key-up event for delete is sent to the editor; the engine's handleDelete
                // does the actual deletion through onBackspace.
                getKeyEventSender().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                onBackspace();
                break;
            case "oneTwoThree":
                getKeyboardController().setKeyboardType(1);
                getKeyboardController().applyKeyboardType();
                getToolsController().switchMode(1);
                break;
            case "oneTwoThree1":
                getKeyboardController().setKeyboardType(2);
                getKeyboardController().applyKeyboardType();
                break;
            case "abc":
                getKeyboardController().setKeyboardType(0);
                getKeyboardController().applyKeyboardType();
                break;
            case "emoji":
                getInputEngine().commitRaw(label);
                break;
            case "selector":
                getToolsController().resetToInitialState();
                break;
            case "language":
                switchLanguage();
                break;
            // There is no break after the comma key-up event, so the comma then falls through to
            // the default branch and is committed like any other key.
            case ",":
                getKeyEventSender().sendKeyEvent(
                            new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_COMMA));
            default:
                commitKey(keyName, false,position);
                KeyboardLayout keyboardLayout = getKeyboardController().getKeyboardView().getKeyboard();
                // Shift is left as it is when there is no layout, the layout has no upper variant,
                // shift is off, or caps lock is on.
                if(keyboardLayout ==null
                        || !keyboardLayout.isUpperLayoutAvailable()
                        || !getKeyboardController().isShiftOn()
                        || getKeyboardController().isCapsLockOn()){
                    break;
                }
                // On layouts with hints and a non-empty label, shift is released only when the key
                // found for that label has a null or non-empty shift label. On other layouts, or
                // when the label is empty, it is always released.
                boolean hasLabel = keyboardLayout.hasHints() && !TextUtils.isEmpty(label);
                if(hasLabel){
                    KeyInfo keyInfo = keyboardLayout.findKey(label);
                    if(keyInfo!=null){
                        // only when the key's shift label is null or not empty.
                        if (keyInfo.shiftLabel ==null || keyInfo.shiftLabel.length() > 0) {
                            getKeyboardController().setCapitalType(BaseConstant.CapitalType.CAPITAL_NONE);
                        }
                    }
                }else{
                    getKeyboardController().setCapitalType(BaseConstant.CapitalType.CAPITAL_NONE);
                }

                break;
        }
    }
    /**
     * An empty or null layout name is ignored. Otherwise the layout is saved for the current
     * language and the text keyboard is rebuilt. The given shift and hidden states are set on the
     * new keyboard before it is applied, so they survive the rebuild.
     */
    public void setLayoutAndRefresh(String layoutName,boolean shiftState,boolean isHidden){
        if( !TextUtils.isEmpty(layoutName) ){
            SharedPreferenceManager.INSTANCE.setLayout(SharedPreferenceManager.INSTANCE.getLanguage(), layoutName);
            this.getKeyboardController().refreshTextKeyboard();
            this.getKeyboardController().setKeyboardType(0);
            this.getKeyboardController().getCurrentKeyboard().setShiftState(shiftState);
            this.getKeyboardController().getCurrentKeyboard().setHidden(isHidden);
            this.getKeyboardController().applyKeyboardType();
        }
    }
    public void onBackspace(){
        getInputEngine().handleDelete();
    }

    /**
     * The key is upper-cased when the input view is shown and shift is on. For example, "a"
     * becomes "A". The engine is then asked to handle it with the touch position.
     */
    private void commitKey(String keyName, boolean enter,Point position) {
        String downKey = keyName;
        if(isInputViewShown() && getKeyboardController().isShiftOn()){
            downKey = downKey.toUpperCase();
        }
        getInputEngine().handleInput(downKey,enter,true,position);
    }

    /**
     * Releases the cached keyboards, updates the layout sizes, then marks the view dirty and
     * clears its touch state, so no stale touch remains on the resized keyboard.
     */
    public void refreshKeyboard(){
        getKeyboardController().releaseKeyboards();
        getToolsController().updateLayoutSizes();
        getKeyboardController().getKeyboardView().markDirty();
        getKeyboardController().getKeyboardView().resetTouchState();
    }

    /**
     * Asks the framework to hide the window, commits any composing text, then dismisses the
     * keyboard view.
     */
    public void hideKeyboard() {
        requestHideSelf(0);
        getKeyEventSender().finishComposing();
        getKeyboardController().dismissKeyboardView();
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            voiceTrigger.unregister(this);
            if(getInputEngine()!=null){
              getInputEngine().release();
            }
            if (screenOffReceiver != null)
                unregisterReceiver(screenOffReceiver);
            EventBus.getDefault().unregister(this);
            if(multiView!=null && multiView.getGdxApplication()!=null){
                multiView.getGdxApplication().dispose();
            }
            LuckyChestUtils.cancelRefreshTimer();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    /**
     * Receives input-start, more-language, permission and theme notifications from this service.
     */
    EventHandler eventHandler = new EventHandler(this);
    @Override
    public void onSuggestions(List<Candidate> candidates) {
        if(getInputEngine().isSpellCheck()){
            messageHandler.removeMessages(0);
            Message msg = messageHandler.obtainMessage(0,candidates);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onReset() {
        if(!getKeyboardController().isPhoneKeyboardActive()){
            messageHandler.removeMessages(1);
            Message msg = messageHandler.obtainMessage(1);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void setNextWordVisible(boolean capital) {
        if(!getKeyboardController().isCapsLockOn()){
            getKeyboardController().setShiftState(capital);
        }
    }
    /**
     * Created at construction, so the listener callbacks above can post to it as soon as the
     * engine is attached.
     */
    MessageHandler messageHandler = new MessageHandler(this);

    /**
     * Each of these launchers opens ContainingActivity with a ToFragment extra; the dictionary
     * launcher also passes its type as the Identifier extra. NEW_TASK is needed when starting from
     * a service.
     */
    public void openSettings() {
        Intent settings;
        settings = new Intent(FancyService.this, ContainingActivity.class);
        settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settings.putExtra("ToFragment", 0);
        startActivity(settings);
    }

    public void openDictionaryFragment(int dictionaryType) {
        Intent settings = new Intent(FancyService.this, ContainingActivity.class);
        settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settings.putExtra("ToFragment", 6);
        settings.putExtra("Identifier", dictionaryType);
        startActivity(settings);
    }

    public void openShortcutSettings() {
        Intent settings = new Intent(FancyService.this, ContainingActivity.class);
        settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settings.putExtra("ToFragment", 3);
        startActivity(settings);
    }

    /**
     * Does nothing unless voice input was found enabled and the trigger exists.
     */
    public void startVoiceInput() {
        if (voiceEnabled && voiceTrigger != null) {
            voiceTrigger.startVoiceRecognition();
        }
    }
    public void showSelectorTools(){
        getToolsController().selectTab(2, true);
    }
    /**
     * Shows tab 1 with keyboard type 3 (the type phone fields get) and the number-field text
     * options, without font translation.
     */
    public void switchToNumeric(){
        getToolsController().selectTab(1, true);
        getKeyboardController().setKeyboardType(3);
        getKeyboardController().applyKeyboardType();
        applyTextOptions(true);
        FontHelper.INSTANCE.disableFontTranslation();
    }
    /**
     * Opens the system input method picker, provided the system service is an InputMethodManager.
     */
    public void showInputMethodPicker2() {
        final Object systemService = getSystemService(INPUT_METHOD_SERVICE);
        if (systemService instanceof InputMethodManager) {
            ((InputMethodManager) systemService).showInputMethodPicker();
        }
    }

    /**
     * Moves to the next language from LanguageManager, re-reads the text preferences and then
     * rebuilds the rows for the new layout.
     */
    public void switchLanguage(){
        Language nextLanguage = LanguageManager.getInstance().getNextLanguage();
        applyLanguage(nextLanguage);
        applyTextOptions(false);
        refreshRows();
    }

    /**
     * Built once and reused. The language list is reloaded on every showMoreLanguageDialog call,
     * and onFinishInputView dismisses the dialog.
     */
    Dialog moreLanguageDialog;
    DownloadedLanguageAdapter languageAdapter;

    /**
     * On the first call, builds the dialog with a more-language button and a list of downloaded
     * languages. A tapped entry is applied and the dialog closes. Later calls only refresh the
     * items, and only when at least one downloaded language exists, so an empty result keeps the
     * previous items.
     */
    public void showMoreLanguageDialog(final View root) {
        if (moreLanguageDialog == null) {
            try {
                View contentView = View.inflate(this, R.layout.dialog_language, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (AppConstants.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                Button moreLanguage = (Button) contentView.findViewById(R.id.btn_more_language);
                moreLanguage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventHandler.onMoreLanguageClicked();
                        moreLanguageDialog.dismiss();
                    }
                });
                moreLanguageDialog = new Dialog(this, R.style.common_dialog);
                moreLanguageDialog.setContentView(contentView, params);
                moreLanguageDialog.setCanceledOnTouchOutside(true);

                languageAdapter = new DownloadedLanguageAdapter(this);
                ListView languageList = (ListView) contentView.findViewById(R.id.layout_list);
                languageList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Language language = (Language)languageAdapter.getItem(position);
                            applyLanguage(language);
                            applyTextOptions(false);
                            languageAdapter.notifyDataSetChanged();
                            try {
                                moreLanguageDialog.dismiss();
                            } catch (Exception e) {
                                FkLog.log(e.getLocalizedMessage());
                            }
                    }
                });
                languageList.setAdapter(languageAdapter);
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }

        List<Language> languages = LanguageManager.getInstance().getDownloadedLanguages();
        if(languages!=null && languages.size()>0){
            languageAdapter.setItems(languages);
        }

        try {
            Window window = moreLanguageDialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // The dialog is attached to the given root view's window; showing it fails and is
            // logged if that view has no window token.
            windowParams.token = root.getWindowToken();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(windowParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            moreLanguageDialog.show();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    /**
     * Sets the engine language by directory name and updates the swipe mode with that language's
     * saved layout. It then rebuilds the text keyboard as type 0 and returns to tab 1.
     */
    private void applyLanguage(Language language){
        InputEngine.getInstance(this).setLanguage(language.getDirName());
        String layoutName = SharedPreferenceManager.INSTANCE.getLayout(language.getDirName());
        getToolsController().updateSwipeMode(language.getShortName(), layoutName);
        getKeyboardController().refreshTextKeyboard();
        getKeyboardController().setKeyboardType(0);
        getKeyboardController().applyKeyboardType();
        getToolsController().selectTab(1,false);
        getInputEngine().setAutoCorrection(SharedPreferenceManager.INSTANCE.getAutoCapitalization());
    }

    /**
     * While the keyboard view has no window token, the call is reposted to the main thread and
     * retried on each pass until the view is attached. Each call builds a new dialog, and OK opens
     * ContainingActivity.
     */
    public void showChangeThemeDialog(){
        if (getKeyboardController().getKeyboardView().getWindowToken() == null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showChangeThemeDialog();
                }
            });
            return;
        }
        try {
            final Dialog dialog = new Dialog(FancyService.this, R.style.common_dialog);
            View view = View.inflate(FancyService.this, R.layout.dialog_change_theme, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (AppConstants.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent settings = new Intent(FancyService.this, ContainingActivity.class);
                    settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settings.putExtra("ToFragment", 0);
                    startActivity(settings);
                    dialog.dismiss();
                }
            });

            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view,params);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.token = getKeyboardController().getKeyboardView().getWindowToken();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(windowParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.show();
        }catch (Exception e){
            // the dialog is optional, failures are ignored
        }
    }

    /**
     * Built once and reused like the language dialog; onFinishInputView dismisses it.
     */
    Dialog layoutDialog;
    LanguageAdapter2 layoutAdapter;

    /**
     * Shows the current language's layouts and marks the saved one. A tapped layout is saved for
     * the current language, updates the swipe mode when a language is saved, and rebuilds the text
     * keyboard before the dialog closes.
     */
    public void showLayoutDialog(final View root) {
        if (layoutDialog == null) {
            try {
                View contentView = View.inflate(this, R.layout.dialog_layout, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (AppConstants.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutDialog = new Dialog(this, R.style.common_dialog);
                layoutDialog.setContentView(contentView, params);
                layoutDialog.setCanceledOnTouchOutside(true);

                layoutAdapter = new LanguageAdapter2(this);
                DownloadedListView languageList = (DownloadedListView) contentView.findViewById(R.id.layout_list);
                languageList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String layout = layoutAdapter.getItemText(position);
                        layoutAdapter.setSelectedName(layout);
                        SharedPreferenceManager.INSTANCE.setLayout(SharedPreferenceManager.INSTANCE.getLanguage(), layout);

                        if(!"".equals(SharedPreferenceManager.INSTANCE.getLanguage())) {
                            Language language = LanguageManager.getInstance().getLanguageByDirName(SharedPreferenceManager.INSTANCE.getLanguage());
                            getToolsController().updateSwipeMode(language.getShortName(), layout);
                        }
                        getToolsController().selectTab(1, false);
                        getKeyboardController().refreshTextKeyboard();
                        getKeyboardController().setKeyboardType(0);
                        getKeyboardController().applyKeyboardType();
                        layoutAdapter.notifyDataSetChanged();

                        try {
                            layoutDialog.dismiss();
                        } catch (Exception e) {
                            FkLog.log(e.getLocalizedMessage());
                        }

                    }
                });

                languageList.setAdapter(layoutAdapter);
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }

        // The items are refreshed on every call, so the list follows the language that is current
        // at that time.
        layoutAdapter.setItems(LanguageManager.getInstance().getCurrentLanguage().getLayouts());
        if(!"".equals(SharedPreferenceManager.INSTANCE.getLanguage())) {
            layoutAdapter.setSelectedName(SharedPreferenceManager.INSTANCE.getLayout(SharedPreferenceManager.INSTANCE.getLanguage()));
        }
        layoutAdapter.notifyDataSetChanged();
        try {
            Window window = layoutDialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.token = root.getWindowToken();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(windowParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            layoutDialog.show();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    /**
     * Null or empty touch points are ignored. When prediction is on in the engine or the
     * preferences, the strip switches to mode 0 before the engine updates its predictions from the
     * points.
     */
    public void saveLearnedWords(List<Point> allTouchPoints) {
        if(allTouchPoints ==null || allTouchPoints.isEmpty()) return;
        if (InputEngine.getInstance(this).isPredictionEnabled() || SharedPreferenceManager.INSTANCE.getPredictionOn()) {
            getToolsController().switchMode(0);
        }
        InputEngine.getInstance(this).updatePredictions(allTouchPoints);
    }
    /**
     * Built once. Its OK listener is replaced on every showDeleteCandidateDialog call, so it
     * always acts on the newest candidate.
     */
    Dialog deleteDialog;
    RobotoTextView deleteMessageView;
    Button deleteOkButton;
    public void showDeleteCandidateDialog(final Candidate candidate, View root) {
        if(deleteDialog == null){
            try {
                View contentView = View.inflate(this,R.layout.confirm_delete_candidate,null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(AppConstants.screenWidth*0.8),ViewGroup.LayoutParams.WRAP_CONTENT);
                deleteDialog = new Dialog(this,R.style.common_dialog);
                deleteDialog.setContentView(contentView,params);
                deleteDialog.setCanceledOnTouchOutside(true);
                deleteMessageView = (RobotoTextView)contentView.findViewById(R.id.message);
                deleteOkButton = (Button)contentView.findViewById(R.id.btn_ok);
                Button cancelButton = (Button)contentView.findViewById(R.id.btn_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
            }catch (Exception e){
                FkLog.log(e.getLocalizedMessage());
            }
        }
        // OK makes the engine forget the word in lower case and logs the deletion. It then removes
        // every candidate with the same text and resends the list through onSuggestions so the
        // strip updates.
        deleteOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputEngine.getInstance(FancyService.this).forgetWord(candidate.getWord().toLowerCase());
                LogEventManager.INSTANCE.prediction("deleteLearned");
                for(int i =0;i<candidates.size();i++){
                    if(TextUtils.equals(candidates.get(i).getText(),candidate.getText())){
                        candidates.remove(i);
                        // Stepping the index back after a removal checks the element that moved
                        // into that slot. For example, with [a, b, b, c] and b deleted, both
                        // copies are removed and c is kept.
                        i--;
                    }
                }
                onSuggestions(candidates);
                deleteDialog.dismiss();
            }
        });
        if(deleteMessageView!=null) {
            deleteMessageView.setText(getString(R.string.message_delete_candidate_word, candidate.getText()));
        }
        try {
            Window window = deleteDialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.token = root.getWindowToken();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(windowParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            deleteDialog.show();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }
    /**
     * True only while the delete dialog exists and is on screen.
     */
    public boolean isDeleteDialogShowing(){
        return deleteDialog != null && deleteDialog.isShowing();
    }
    /**
     * EventBus calls these public onEvent methods by parameter type while the service is
     * registered, between onCreate and onDestroy.
     */
    public void onEvent(StoragePermissionDeniedEvent event) {
        eventHandler.onStoragePermissionDenied();
    }
    public void onEvent(ThemeChangedEvent event) {
        eventHandler.onThemeChanged();
    }
    public void onEvent(HideKeyboardEvent event) {
        this.hideKeyboard();
    }
}
