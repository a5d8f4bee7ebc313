/*
 * Provides a cursor and clipboard pad for the keyboard service. Arrow buttons send directional key
 * events to the editor, and the other buttons drive selection, select-all, cut, copy, paste and
 * backspace through the service's key event sender. Touching an arrow sets the shared keyCode
 * field, sends one key at once and schedules repeatTask on the handler; ACTION_UP or ACTION_CANCEL
 * cancels the task and finishes composing. Selection mode holds a left Shift key down between
 * startSelection and clearSelection, and the selecting flag tracks it. The select-all/cut button
 * switches role through its tag string, which showSelectAll and showCut keep in step with its
 * icons and label.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.extension.view.RoundCornerSwitchView;
import com.prilanor.fancykey.extension.view.SettingIconView;
import com.prilanor.fancykey.view.ServiceFrameLayout;
import com.prilanor.fancykey.view.ServiceViewController;

public class CursorPadView extends ServiceFrameLayout implements View.OnClickListener, View.OnTouchListener{
    private View selectorView;
    private SettingIconView upButton;
    private SettingIconView downButton;
    private SettingIconView rightButton;
    private SettingIconView leftButton;
    private RoundCornerSwitchView selectSwitch;
    private SettingIconView selectAllOrCutButton;
    private TextView selectAllOrCutLabel;
    private SettingIconView copyButton;
    private SettingIconView pasteButton;
    private SettingIconView deleteButton;
    /**
     * True only between startSelection and clearSelection, while a left Shift down has been sent
     * to the editor.
     */
    private boolean selecting = false;
    /**
     * Set after select-all and cleared by refresh or by the first arrow key that sendKey lets
     * through.
     */
    private boolean allSelected = false;
    Handler handler;
    /**
     * Shared between onTouch, which sets it on press, and repeatTask, which resends it. The arrow
     * buttons are the only views given this touch listener, so the switch in onTouch always
     * assigns it.
     */
    int keyCode;

    private Runnable repeatTask;

    public CursorPadView(Context context, ServiceViewController serviceViewController) {
        super(context, serviceViewController);
        inflateView();
    }

    /**
     * Views must be bound before listeners are attached. The constructor calls this, and so does
     * onConfigurationChanged after it removes the old layout.
     */
    public void inflateView() {
        selectorView = getService().getLayoutInflater().inflate(R.layout.selector_view, null);
        bindViews();
        bindListeners();
        initRepeater();
        addView(selectorView);
    }

    private void bindViews() {
        // Reads the theme colour here, so each refresh recolours every control with the current
        // theme.
        int textColor = ThemeManager.INSTANCE.getColor("Setting_Text_Color_Key");

        upButton = (SettingIconView) selectorView.findViewById(R.id.btn_up);
        upButton.setColor(textColor);

        downButton = (SettingIconView) selectorView.findViewById(R.id.btn_down);
        downButton.setColor(textColor);

        rightButton = (SettingIconView) selectorView.findViewById(R.id.btn_right);
        rightButton.setColor(textColor);

        leftButton = (SettingIconView) selectorView.findViewById(R.id.btn_left);
        leftButton.setColor(textColor);

        selectAllOrCutButton = (SettingIconView) selectorView.findViewById(R.id.btn_select_all_or_cut);
        selectAllOrCutButton.setColor(textColor);
        // Start in select-all mode; onClick compares the tag against this exact string to choose
        // the action.
        selectAllOrCutButton.setTag("select all");

        copyButton = (SettingIconView) selectorView.findViewById(R.id.btn_copy);
        copyButton.setColor(textColor);

        pasteButton = (SettingIconView) selectorView.findViewById(R.id.btn_paste);
        pasteButton.setColor(textColor);

        deleteButton = (SettingIconView) selectorView.findViewById(R.id.btn_delete);
        deleteButton.setColor(textColor);

        selectAllOrCutLabel = (TextView) selectorView.findViewById(R.id.tv_select_all_or_cut);
        selectAllOrCutLabel.setTextColor(textColor);

        selectSwitch = (RoundCornerSwitchView) selectorView.findViewById(R.id.btn_select);
        selectSwitch.setColor(textColor);

        ((TextView)selectorView.findViewById(R.id.tv_copy)).setTextColor(textColor);
        ((TextView)selectorView.findViewById(R.id.tv_delete)).setTextColor(textColor);
        ((TextView)selectorView.findViewById(R.id.tv_paste)).setTextColor(textColor);

    }

    private void bindListeners() {

        // Arrows use touch listeners rather than click listeners so that press and release can
        // start and stop the repeat.
        upButton.setOnTouchListener(this);
        downButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        leftButton.setOnTouchListener(this);

        selectSwitch.setOnClickListener(this);
        selectAllOrCutButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }


    private void initRepeater() {
        // A Handler built without a Looper binds to the calling thread's looper, so repeats run on
        // the thread that created this view.
        handler = new Handler();

        // Repeats the current arrow key while the button is held down
        repeatTask = new Runnable() {
            @Override
            public void run() {
                sendKey(keyCode);
                // Reposts itself, so only removeCallbacks in onTouch stops the repetition.
                handler.postDelayed(this, 100);
            }
        };
    }

    @Override
    public void refresh() {
        // Rebinding reapplies the theme colour. The reset below then sends Shift up and restores
        // the select-all label.
        if (selectorView != null) {
            bindViews();
            bindListeners();
        }
        clearSelection();
        allSelected = false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflates a fresh layout so resources for the new configuration are used, and rebinds
        // every field to the new views.
        if (selectorView != null) {
            removeView(selectorView);
            inflateView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                clearSelection();
                getService().onBackspace();
                break;
            // Acts as a toggle: a tap while selecting releases Shift, otherwise Shift is pressed.
            case R.id.btn_select:
                if (selecting) {
                    clearSelection();
                    break;
                }
                startSelection();
                break;
            case R.id.btn_copy:
                // Copies only when the editor reports a non-empty selection; otherwise the tap
                // does nothing and selection mode stays on.
                if (hasSelectedText()) {
                    performAction(android.R.id.copy);
                    clearSelection();
                }
                break;
            case R.id.btn_select_all_or_cut:
                // After select-all the button turns into Cut, so a second tap cuts the whole text
                // and turns it back into select-all.
                if (selectAllOrCutButton.getTag().equals("select all")) {
                    showCut();
                    performAction(android.R.id.selectAll);
                    allSelected = true;
                } else {
                    showSelectAll();
                    performAction(android.R.id.cut);
                    clearSelection();
                }
                break;
            case R.id.btn_paste:
                // Shift is released before pasting, so the paste is not mixed with a held
                // modifier.
                clearSelection();
                performAction(android.R.id.paste);
                finishEditing();
                break;
        }
    }

    private void showSelectAll() {
        selectAllOrCutButton.setTexts("\ue93b", "\ue93a");
        selectAllOrCutButton.setTag("select all");
        selectAllOrCutLabel.setText(R.string.select_all);
    }


    private void showCut() {
        selectAllOrCutButton.setTexts("\ue929", "\ue928");
        selectAllOrCutButton.setTag("cut");
        selectAllOrCutLabel.setText(R.string.cut);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_MOVE and other actions are ignored, so repetition continues while the finger
        // slides.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            switch (view.getId()) {
                case R.id.btn_left:
                    keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                    break;
                case R.id.btn_right:
                    keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                    break;
                case R.id.btn_up:
                    keyCode = KeyEvent.KEYCODE_DPAD_UP;
                    break;
                case R.id.btn_down:
                    keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                    break;
            }

            // sendKey may drop this key at a text boundary, yet the repeat is still scheduled and
            // will keep trying.
            sendKey(keyCode);

            // The first key goes out at once. Holding repeats it after 600 ms, then every 100 ms,
            // until ACTION_UP or ACTION_CANCEL removes the task.
            handler.postDelayed(repeatTask, 600);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(repeatTask);
            finishEditing();
        }

        // Returning false lets the view's own touch handling run as well.
        return false;
    }

    // Skips moving past the start or end of the text unless a selection is active
    final void sendKey(int keyCode) {
        // Example: cursor at 0, not selecting, LEFT pressed: isCursorAtStart is true, the negated
        // test is false, so nothing is sent. With selecting true the key goes out anyway. If
        // extracted text is null, both boundary checks are false and the key is sent.
        if ((selecting || allSelected) ||
                !((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) && isCursorAtStart() ||
                        (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && isCursorAtEnd())) {
            // After select-all, the first arrow collapses the selection by releasing Shift and
            // resetting the button before moving.
            if (allSelected) {
                clearSelection();
                allSelected = false;
            }
            // A down event followed by an up event forms one key press.
            getService().getKeyEventSender().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            getService().getKeyEventSender().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    private void performAction(int actionId) {
        getService().getKeyEventSender().performContextMenuAction(actionId);
    }


    private void clearSelection() {
        // Shift up is sent even when no Shift down came first; delete, paste and refresh all call
        // this.
        getService().getKeyEventSender().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
        selectSwitch.setIsOn(false);
        showSelectAll();
        selecting = false;
    }

    private void startSelection() {
        // Holding Shift on the editor lets later arrow keys from sendKey extend the selection.
        getService().getKeyEventSender().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        showCut();
        selecting = true;
    }

    private void finishEditing() {
        // Commits composing text in the editor first, then resets and resyncs the service's own
        // composing state.
        getService().getKeyEventSender().finishComposing();
        getService().resetComposing();
        getService().syncComposingText();
    }

    private int getTextLength() {
        ExtractedText extractedText = getService().getKeyEventSender().getExtractedText();
        // Missing extracted text is reported as Integer.MAX_VALUE instead of a real length.
        return extractedText != null ? extractedText.text.length() : Integer.MAX_VALUE;
    }

    private boolean hasSelectedText() {
        CharSequence selectedText = getService().getKeyEventSender().getSelectedText();
        return selectedText != null && selectedText.length() != 0;
    }

    private boolean isCursorAtStart() {
        ExtractedText extractedText = getService().getKeyEventSender().getExtractedText();
        // Null extracted text yields false, so the boundary test in sendKey never blocks a key for
        // that reason.
        return extractedText != null && extractedText.selectionStart == 0;
    }


    private boolean isCursorAtEnd() {
        ExtractedText extractedText = getService().getKeyEventSender().getExtractedText();
        // Uses selectionEnd, so a selection that reaches the end of the text also counts as being
        // at the end.
        return extractedText != null && extractedText.selectionEnd == extractedText.text.length();
    }
}
