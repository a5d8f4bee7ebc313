/*
 * Handles opacity bar moves. It stores the new alpha on the fragment, then reapplies the picker's
 * current color with that alpha to the target named by the fragment's tag. The key case instead
 * sets the active alpha on all three effects and refreshes the primary one. Every call, even one
 * with an unknown tag, ends by posting a keyboard refresh.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.event.KeyboardRefreshEvent;
import com.prilanor.fancykey.model.ThemeStyleState;

import de.greenrobot.event.EventBus;

class OpacityChangeListener implements org.cysarix.colorpicker.callback.ColorChangeCallback {

    final ColorPickerFragment fragment;

    OpacityChangeListener(ColorPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(float hue, float saturation, int value, int alpha) {
        // Hue, saturation and value are ignored. Alpha is stored first so the apply calls below,
        // and later picks in ColorChangeListener, use it.
        fragment.alpha = alpha;
        switch (fragment.getFontTag()) {
            case "ChooseButtonFragment":
                ThemeStyleState themeStyleState = ((FancyApplication) fragment.getActivity().getApplicationContext()).getThemeStyleState();
                themeStyleState.getPrimaryEffect().setAlphaForActive(fragment.alpha, themeStyleState);
                themeStyleState.getSecondaryEffect().setAlphaForActive(fragment.alpha, themeStyleState);
                themeStyleState.getTertiaryEffect().setAlphaForActive(fragment.alpha, themeStyleState);
                themeStyleState.getPrimaryEffect().refresh(themeStyleState);
                break;
            case "ChooseFontFragment-Font":
                fragment.applyFontColor(fragment.colorPicker.getColor(), fragment.alpha);
                break;
            case "ChooseFontFragment-Tab":
                fragment.applyMenuColor(fragment.colorPicker.getColor(), fragment.alpha);
                break;
            case "ChooseTapFxFragment":
                fragment.applyTapFxColor(fragment.colorPicker.getColor(), fragment.alpha);
                break;
            case "ChooseSwipeFragment":
                fragment.applySwipeColor(fragment.colorPicker.getColor(), fragment.alpha);
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new KeyboardRefreshEvent());
    }
}
