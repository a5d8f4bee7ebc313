/*
 * Forwards each color chosen on the picker to the matching apply method of its
 * ColorPickerFragment, picked by the fragment's tag argument. The key case writes the fill color
 * into the application's shared ThemeStyleState and refreshes the primary effect. The other cases
 * pass the fragment's current alpha with the color, so opacity set earlier on the opacity bar
 * carries over. An unknown tag does nothing.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.model.ThemeStyleState;

class ColorChangeListener implements org.cysarix.colorpicker.callback.IntCallback {

    final ColorPickerFragment fragment;

    ColorChangeListener(ColorPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(int color) {
        switch (fragment.getFontTag()) {
            case "ChooseButtonFragment":
                ThemeStyleState themeStyleState = ((FancyApplication) fragment.getActivity().getApplicationContext()).getThemeStyleState();
                // A failure while filling or refreshing the key effects is only logged, so the
                // picker keeps working.
                try {
                    fragment.applyColorToKeys(color, themeStyleState);
                    themeStyleState.getPrimaryEffect().refresh(themeStyleState);
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());
                }
                break;
            case "ChooseFontFragment-Font":
                fragment.applyFontColor(color, fragment.alpha);
                break;
            case "ChooseFontFragment-Tab":
                fragment.applyMenuColor(color, fragment.alpha);
                break;
            case "ChooseTapFxFragment":
                fragment.applyTapFxColor(color, fragment.alpha);
                break;
            case "ChooseSwipeFragment":
                fragment.applySwipeColor(color, fragment.alpha);
                break;
            default:
                break;
        }
    }
}
