/*
 * Hosts a color picker with brightness and opacity bars and writes the chosen color to one target
 * named by the tag given to newInstance: key fill effects, font color, menu tab color, tap effect
 * tint or swipe color. onCreateView binds the views, then posts a ColorPickerInitializer that
 * loads the stored color before ColorChangeListener and OpacityChangeListener are attached. Those
 * listeners call back into the apply methods here. The shared alpha field holds the last opacity
 * bar value, and three apply methods merge it into the color.
 */
package com.prilanor.fancykey.containing.chooser;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.event.FontChangedEvent;
import com.prilanor.fancykey.event.KeyboardRefreshEvent;
import com.prilanor.fancykey.event.MenuColorEvent;
import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.controller.FancyThemeHelper;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.SwipeManagerCustomize;
import com.prilanor.fancykey.model.ThemeStyleState;
import com.prilanor.fancykey.view.BaseFragment;

import de.greenrobot.event.EventBus;

import org.cysarix.colorpicker.ColorPicker;
import org.cysarix.colorpicker.HSVBar;

public class ColorPickerFragment extends BaseFragment {

    private static final String FONT_TAG = "FONT_TAG";
    private HSVBar opacityBar;

    ColorPicker colorPicker;
    /**
     * Starts at 0xff, fully opaque, so a color picked before the opacity bar is touched keeps full
     * alpha.
     */
    int alpha = 0xff;

    public ColorPickerFragment() {
    }

    /**
     * Stores the target tag in the arguments, where getFontTag reads it back, so it survives
     * fragment re-creation.
     */
    public static ColorPickerFragment newInstance(String tag) {
        ColorPickerFragment fragment = new ColorPickerFragment();
        Bundle args = new Bundle();
        args.putString(FONT_TAG,tag);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.color_picker_layout, container, false);
        bindViews(convertView);
        // Posting defers loading the color and attaching listeners until after this view is
        // returned; because the initializer sets the color before attaching listeners, loading it
        // does not fire them and write it back.
        new Handler().post(new ColorPickerInitializer(this));
        return convertView;
    }


    public String getFontTag(){
        // Throws if the fragment was not made through newInstance, since its arguments are then
        // null.
        return getArguments().getString(FONT_TAG);
    }

    @Override
    protected boolean isEventBusSticky() {
        return true;
    }

    private void bindViews(View convertView) {
        HSVBar brightnessBar = (HSVBar) convertView.findViewById(R.id.brightness_bar);
        opacityBar = (HSVBar) convertView.findViewById(R.id.opacity_bar);
        colorPicker = (ColorPicker) convertView.findViewById(R.id.fc_value);
        colorPicker.setBrightnessBar(brightnessBar);
        brightnessBar.setColorPicker(colorPicker);
    }

    /**
     * Loads the target's stored color into the picker. Only the key case also moves the opacity
     * bar, to 1 minus getKeyHeight over 255, e.g. 51 gives 0.8. The tab case also reposts the menu
     * color as an event.
     */
    final void applyCurrentColor() {
        switch (getFontTag()) {
            case "ChooseButtonFragment":
                colorPicker.setColor(FancyThemeHelper.INSTANCE.getFancyTheme().getKeyGap());
                opacityBar.setOpacity(1.0f - FancyThemeHelper.INSTANCE.getFancyTheme().getKeyHeight() / 255f);
                break;
            case "ChooseFontFragment-Font":
                colorPicker.setColor(FancyThemeHelper.INSTANCE.getFancyTheme().getButtonMargin());
                break;
            case "ChooseFontFragment-Tab":
                colorPicker.setColor(FancyThemeHelper.INSTANCE.getMenuColor());
                EventBus.getDefault().post(new MenuColorEvent(FancyThemeHelper.INSTANCE.getMenuColor()));
                break;
            case "ChooseTapFxFragment":
                colorPicker.setColor(SharedPreferenceManager.INSTANCE.getCustomizeEffectTintColor());
                break;
            case "ChooseSwipeFragment":
                colorPicker.setColor(SwipeManagerCustomize.INSTANCE.getCurrentSwipeColor());
                break;
            default:
                break;
        }
    }


    final void attachListeners() {
        //attach listeners
        opacityBar.setOnPositionChangeListener(new OpacityChangeListener(this));
        colorPicker.setOnColorChangeListener(new ColorChangeListener(this));
    }

    /**
     * Sets one fill color on all three effect levels, then posts a refresh so the keyboard
     * redraws; ColorChangeListener also refreshes the primary effect afterward.
     */
    void applyColorToKeys(int color, ThemeStyleState themeStyleState) {
        themeStyleState.getPrimaryEffect().setFillColor(color,themeStyleState);
        themeStyleState.getSecondaryEffect().setFillColor(color,themeStyleState);
        themeStyleState.getTertiaryEffect().setFillColor(color,themeStyleState);
        EventBus.getDefault().post(new KeyboardRefreshEvent());
    }

    void applyFontColor(int color, int alpha){
        // Replaces the picked color's alpha with the given one, e.g. 0x80FF0000 with alpha 0x40
        // gives 0x40FF0000.
        int latestColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        ((FancyApplication) getActivity().getApplicationContext()).getThemeStyleState().setButtonMargin(latestColor);
        EventBus.getDefault().post(new FontChangedEvent(0,latestColor));
    }

    final void applyMenuColor(int color, int alpha) {
        int latestColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        FancyThemeHelper.INSTANCE.setMenuColor(latestColor);
        EventBus.getDefault().post(new MenuColorEvent(latestColor));
    }

    final void applyTapFxColor(int color, int alpha) {
        int latestColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        // Only persists the tint; nothing is posted here.
        SharedPreferenceManager.INSTANCE.setCustomizeEffectTintColor(latestColor);
    }

    final void applySwipeColor(int color, int alpha) {
        // Color and alpha go to the swipe manager separately instead of being merged.
        SwipeManagerCustomize.INSTANCE.changeColor(color);
        SwipeManagerCustomize.INSTANCE.changeAlphaFrom(alpha);
    }

    /**
     * EventBus handler for EmptyPlaceholder: copies the picker's current color to the effects
     * manager, so colorPicker must already be bound.
     */
    public void onEvent(EmptyPlaceholder emptyPlaceholder) {
        EffectsManager.INSTANCE.setCurrentTapFxColor(colorPicker.getColor());
    }
}
