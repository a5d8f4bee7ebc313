/*
 * Fills a second-level option list for the customize screen and opens a detail panel for the
 * chosen option. Each incoming bus event sets currentTab, loads that tab's labels into the chooser
 * view and selects index 0 right away. A selection, from those handlers or from the chooser
 * through the listener registered after creation, maps tab and index to a color picker, slider,
 * button shape or empty placeholder fragment and posts it in a FragmentReplaceEvent for the host
 * to show. Some branches also post sticky events that carry the current value from the shared
 * ThemeStyleState, and the button tab switches all three key drawers to the chosen style property.
 */
package com.prilanor.fancykey.containing.chooser;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.BaseConstant;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.controller.ButtonStyleManager;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.event.BackgroundChangedEvent;
import com.prilanor.fancykey.event.BarHideEvent;
import com.prilanor.fancykey.event.BarVisibilityEvent;
import com.prilanor.fancykey.event.ChooseBackgroundEvent;
import com.prilanor.fancykey.event.ChooseButtonEvent;
import com.prilanor.fancykey.event.ChooseSwipeEvent;
import com.prilanor.fancykey.event.ColorPickEvent;
import com.prilanor.fancykey.event.FragmentReplaceEvent;
import com.prilanor.fancykey.event.SecondaryToggleEvent;
import com.prilanor.fancykey.event.SliderChangeEvent;
import com.prilanor.fancykey.keybutton.KeyButtonDrawer;
import com.prilanor.fancykey.model.OfficialSwipe;
import com.prilanor.fancykey.model.ThemeStyleState;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.view.BaseFragment;
import com.prilanor.fancykey.view.KeyCustomChooser;
import com.prilanor.fancykey.view.OnIndexSelectedListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CustomizeChooserFragment extends BaseFragment implements OnIndexSelectedListener {

    private KeyCustomChooser chooserView;
    /**
     * Null until one of the onEvent handlers sets it; onIndexSelected switches on this string, and
     * a switch on a null String throws, so a tab must be set before any selection.
     */
    private String currentTab;

    public String getCurrentTab() {
        return currentTab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.key_custom_chooser, container, false);
        initViews(root);

        // The listener is attached in a posted runnable, so chooser taps reach onIndexSelected
        // only once it has run and only if the fragment is still added.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(isAdded()) {
                    setupListener();
                }
            }
        });

        return root;
    }

    public void initViews(View root) {
        chooserView = (KeyCustomChooser) root.findViewById(R.id.key_custom_chooser);
    }

    public void setupListener() {
        chooserView.setOnItemSelectedListener(this);
    }

    /**
     * Every call first resets all three drawers and then turns on one matching flag on each of
     * them, so only the property just selected stays enabled; a name that matches none of the
     * branches leaves the drawers only reset.
     */
    private void applyStyleProperty(String style, ThemeStyleState state) {
        KeyButtonDrawer primary = state.getPrimaryEffect();
        KeyButtonDrawer secondary = state.getSecondaryEffect();
        KeyButtonDrawer tertiary = state.getTertiaryEffect();
        primary.resetStates();
        secondary.resetStates();
        tertiary.resetStates();
        // Matching is by the property's display name, so chooser labels must equal these names
        // exactly; selecting the inner shadow label turns on the bottom stroke, and the outer glow
        // label turns on the bottom shadow.
        if (style.equals(BaseConstant.ButtonStyleHasProperty.FILL_COLOR.getName())) {
            primary.setFillEnabled(true);
            secondary.setFillEnabled(true);
            tertiary.setFillEnabled(true);
        } else if (style.equals(BaseConstant.ButtonStyleHasProperty.STROKE.getName())) {
            primary.setStrokeEnabled(true);
            secondary.setStrokeEnabled(true);
            tertiary.setStrokeEnabled(true);
        } else if (style.equals(BaseConstant.ButtonStyleHasProperty.INNER_SHADOW.getName())) {
            primary.setBottomStrokeEnabled(true);
            secondary.setBottomStrokeEnabled(true);
            tertiary.setBottomStrokeEnabled(true);
        } else if (style.equals(BaseConstant.ButtonStyleHasProperty.OUTER_SHADOW.getName())) {
            primary.setShadowEnabled(true);
            secondary.setShadowEnabled(true);
            tertiary.setShadowEnabled(true);
        } else if (style.equals(BaseConstant.ButtonStyleHasProperty.HIGHLIGHT.getName())) {
            primary.setTopStrokeEnabled(true);
            secondary.setTopStrokeEnabled(true);
            tertiary.setTopStrokeEnabled(true);
        } else if (style.equals(BaseConstant.ButtonStyleHasProperty.GRADIENT.getName())) {
            primary.setGradientEnabled(true);
            secondary.setGradientEnabled(true);
            tertiary.setGradientEnabled(true);
        } else if (style.equals(BaseConstant.ButtonStyleHasProperty.TEXTURE.getName())) {
            primary.setImageEnabled(true);
            secondary.setImageEnabled(true);
            tertiary.setImageEnabled(true);
        } else if (style.equals(BaseConstant.ButtonStyleHasProperty.INNER_GLOW.getName())) {
            primary.setHintFillEnabled(true);
            secondary.setHintFillEnabled(true);
            tertiary.setHintFillEnabled(true);
        } else if (style.equals(BaseConstant.ButtonStyleHasProperty.OUTER_GLOW.getName())) {
            primary.setBottomShadowEnabled(true);
            secondary.setBottomShadowEnabled(true);
            tertiary.setBottomShadowEnabled(true);
        }
    }

    @Override
    public void onIndexSelected(int index) {
        // Stays null when the tab matches no case or the button list is empty, and then nothing is
        // posted below.
        Fragment fragment = null;
        String tag = "";
        ThemeStyleState state = ((FancyApplication) getActivity().getApplicationContext()).getThemeStyleState();

        switch (getCurrentTab()) {
            case "ChooseTapFxFragment":
                // An empty label, as set for effects without a prompt, opens the blank
                // placeholder; a non-empty label such as the try-tapping prompt opens the color
                // picker.
                if (!TextUtils.isEmpty(chooserView.getItem(index))) {
                    fragment = ColorPickerFragment.newInstance(getCurrentTab());
                    tag = "ColorPickerFragment";
                } else {
                    fragment = new BaseFragment();
                    tag = "BaseFragment";
                }
                break;
            case "ChooseSwipeFragment":
                String item = chooserView.getItem(index);

                if (!TextUtils.isEmpty(item)) {
                    // "SWIPE COLOR" opens the color picker; the other swipe labels, "ALPHA
                    // GRADIENT" and "DOT DISTANCE", open a slider named after the label.
                    if (item.equals("SWIPE COLOR")) {
                        fragment = ColorPickerFragment.newInstance(getCurrentTab());
                        tag = "ColorPickerFragment";
                    } else {
                        fragment = SliderValueFragment.newInstance(getCurrentTab(), chooserView.getItem(index));
                        tag = "SliderFragment";
                    }
                } else {
                    fragment = new BaseFragment();
                    tag = "BaseFragment";
                }
                break;
            case "ChooseFontFragment-Font":
                if (index == 0) {
                    fragment = SliderValueFragment.newInstance(getCurrentTab(), chooserView.getItem(index));
                    tag = "SliderFragment";
                    // Sent sticky so the slider still receives it if it subscribes after the post;
                    // the key offset is converted from pixels to scaled dp and goes in the second
                    // slot.
                    EventBus.getDefault().postSticky(new SliderChangeEvent(0, DensityUtils.pxToDpScaled(state.getKeyOffset()), true));
                } else {
                    // Index 1 is "FONT COLOR" and edits the font color; index 2 is "BAR COLOR" and
                    // uses the tab key, matching the labels set by the BarVisibilityEvent handler.
                    fragment = ColorPickerFragment.newInstance(index == 1
                            ? "ChooseFontFragment-Font" : "ChooseFontFragment-Tab");
                    tag = "ColorPickerFragment";
                }

                LogEventManager.INSTANCE.customizeFont(chooserView.getItem(index));
                break;
            case "ChooseButtonFragment":
                // With an empty style list there is nothing to apply, no fragment is built and no
                // log entry is written.
                if (chooserView.getItemCount() != 0) {
                    applyStyleProperty(chooserView.getItem(index), state);
                    // Index 0 always opens the shape chooser, even though applyStyleProperty has
                    // already run with label 0; an existing instance found by tag is reused
                    // instead of building a new one.
                    if (index == 0) {
                        Fragment buttonShapeFragment = getActivity().getSupportFragmentManager()
                                .findFragmentByTag("ButtonShapeFragment");
                        fragment = buttonShapeFragment != null ? buttonShapeFragment : new ButtonShapeFragment();
                        tag = "ButtonShapeFragment";
                    } else if (BaseConstant.ButtonStyleHasProperty.FILL_COLOR.getName().equals(chooserView.getItem(index))) {
                        fragment = ColorPickerFragment.newInstance("ChooseButtonFragment");
                        tag = "ColorPickerFragment";
                        // The second value is 1 - keyHeight / 255; a key height of 255 gives 0, 51
                        // gives 0.8 and 0 gives 1.
                        EventBus.getDefault().postSticky(new ColorPickEvent(state.getKeyGap(),
                                1 - state.getKeyHeight() / 255f));
                    } else {
                        fragment = SliderValueFragment.newInstance(getCurrentTab(), chooserView.getItem(index));
                        tag = "SliderFragment";
                        if (BaseConstant.ButtonStyleHasProperty.BUTTON_SIZE.getName().equals(chooserView.getItem(index))) {
                            // The size slider receives the scale factor in the first slot, while
                            // every other button slider receives the primary drawer's active alpha
                            // in the second slot.
                            EventBus.getDefault().postSticky(new SliderChangeEvent(state.getScaleFactor(), 0, true));
                        } else {
                            EventBus.getDefault().postSticky(new SliderChangeEvent(0, state.getPrimaryEffect().getActiveAlpha(), true));
                        }
                    }

                    LogEventManager.INSTANCE.customizeButton(chooserView.getItem(index));
                }
                break;
            case "ChooseBackgroundFragment":
                fragment = new BaseFragment();
                tag = "BaseFragment";
                break;
            case "ChooseSoundFragment":
                fragment = new BaseFragment();
                tag = "BaseFragment";
                break;
        }

        if (fragment != null) {
            EventBus.getDefault().post(new FragmentReplaceEvent(fragment, tag));
            // True only for "BAR COLOR" on the font tab; every other selection that builds a
            // fragment posts false.
            EventBus.getDefault().post(new SecondaryToggleEvent(getCurrentTab()
                    .equals("ChooseFontFragment-Font")
                    && index == 2));
        }
    }

    public void onEvent(ChooseBackgroundEvent event) {
        currentTab = "ChooseBackgroundFragment";

        // One empty label gives the background case an item at index 0; that case ignores the
        // label and shows the placeholder.
        chooserView.setData(new String[]{""});
        onIndexSelected(0);
    }

    // Show the list of customize button options
    public void onEvent(ChooseButtonEvent event) {
        currentTab = "ChooseButtonFragment";
        // The labels come from the style index in the event; whatever label sits at position 0 is
        // treated as the shape entry by onIndexSelected.
        chooserView.setData(ButtonStyleManager.INSTANCE.getStylePropertyByIndex(getActivity(), event.getStyleIndex()));
        onIndexSelected(0);
    }

    public void onEvent(BarVisibilityEvent event) {
        currentTab = "ChooseFontFragment-Font";
        chooserView.setData(new String[]{"FONT SIZE", "FONT COLOR", "BAR COLOR"});
        onIndexSelected(0);
    }

    public void onEvent(BackgroundChangedEvent event) {
        currentTab = "ChooseTapFxFragment";

        // Only these two effect names get the prompt label; any other effect gets an empty label
        // and therefore the placeholder panel.
        if ("fallingstar".equals(event.getEffectName())
                || "circle".equals(event.getEffectName())) {
            chooserView.setData(new String[]{getString(R.string.try_tapping)});
        } else {
            chooserView.setData(new String[]{""});
        }
        onIndexSelected(0);
    }

    public void onEvent(BarHideEvent event) {
        // The handler for BarHideEvent switches to the sound tab, which always shows the
        // placeholder.
        currentTab = "ChooseSoundFragment";
        chooserView.setData(new String[]{""});
        onIndexSelected(0);
    }

    public void onEvent(ChooseSwipeEvent event) {
        currentTab = "ChooseSwipeFragment";

        OfficialSwipe swipe = event.getSwipe();
        List<String> data = new ArrayList<>();

        // Labels are added in this fixed order, so index 0 is "SWIPE COLOR" only when color
        // changes are enabled; with alpha and distance alone, index 0 is "ALPHA GRADIENT".
        if (swipe.isEnableColorModification()) {
            data.add("SWIPE COLOR");
        }
        if (swipe.isEnableAlphaModification()) {
            data.add("ALPHA GRADIENT");
        }
        if (swipe.isEnableDistanceModification()) {
            data.add("DOT DISTANCE");
        }

        chooserView.setData(data);
        onIndexSelected(0);
    }
}
