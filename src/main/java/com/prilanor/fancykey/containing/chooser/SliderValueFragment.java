/*
 * Shows one slider whose range, start value and effect depend on the FONT_TAG and name arguments
 * set by newInstance. bindViews sets the range when the view is created, then a posted call to
 * applySliderValue places the slider from the last SliderChangeEvent stored by onEvent and
 * attaches the change listener. Each later move writes to the button effects in FancyApplication's
 * ThemeStyleState, to the key offset, or to SwipeManagerCustomize, and the button and font paths
 * also post an EventBus event.
 */
package com.prilanor.fancykey.containing.chooser;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.BaseConstant;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.SwipeManagerCustomize;
import com.prilanor.fancykey.event.FontChangedEvent;
import com.prilanor.fancykey.event.KeyboardRefreshEvent;
import com.prilanor.fancykey.event.SliderChangeEvent;
import com.prilanor.fancykey.model.ThemeStyleState;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.view.BaseFragment;
import com.rey.material.widget.Slider;

import de.greenrobot.event.EventBus;

public class SliderValueFragment extends BaseFragment {

    private Slider slider;
    private SliderChangeEvent selectedEvent;

    public String getFontTag() {
        return getArguments().getString("FONT_TAG");
    }

    public String getItemName() {
        return getArguments().getString("name");
    }

    /**
     * Both strings go into the arguments bundle, which getFontTag and getItemName read back.
     */
    public static SliderValueFragment newInstance(String FONT_TAG, String name) {
        SliderValueFragment sliderValueFragment = new SliderValueFragment();
        Bundle args = new Bundle();
        args.putString("FONT_TAG", FONT_TAG);
        args.putString("name", name);
        sliderValueFragment.setArguments(args);
        return sliderValueFragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.slider_value, container, false);
        bindViews(rootView);
        // Runs after onCreateView returns; isAdded skips the call if the fragment was detached
        // before the post ran.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    applySliderValue();
            }
        });
        return rootView;
    }

    @Override
    protected boolean isEventBusSticky() {
        return true;
    }

    private void bindViews(View rootView) {
        slider = (Slider) rootView.findViewById(R.id.sb_value);

        // Ranges per tag: font sizes 10 to 30; swipe dot distance 1 to 30 dp in pixels, starting
        // at the current distance; other swipe items 0 to the alpha-from value, starting at
        // alpha-to; any other tag 0 to 255.
        if ("ChooseFontFragment-Font".equals(getFontTag())) {
            slider.setValueRange(10, 30, false);
        } else if ("ChooseSwipeFragment".equals(getFontTag())) {
            if (getItemName().equals("DOT DISTANCE")) {
                slider.setValueRange(DensityUtils.dpToPx(1.0F), DensityUtils.dpToPx(30.0F), false);
                slider.setValue(SwipeManagerCustomize.INSTANCE.getDistance(), false);
            } else {
                slider.setValueRange(0, SwipeManagerCustomize.INSTANCE.getAlphaFrom(), false);
                slider.setValue(SwipeManagerCustomize.INSTANCE.getAlphaTo(), false);
            }
        } else {
            slider.setValueRange(0, 255, false);
        }
    }

    final void applySliderValue() {
        if ("ChooseSwipeFragment".equals(getFontTag())) {
            // bindViews already placed the slider at the swipe's own distance or alpha.
        } else if (selectedEvent != null) {
            // Position wins over value: position 0.4 gives setPosition(0.4); position 0 with value
            // 20 gives setValue(20); both zero or below put the slider at the start.
            if (selectedEvent.getPosition() > 0) {
                slider.setPosition(selectedEvent.getPosition(), selectedEvent.isAnimated());
            } else if (selectedEvent.getValue() > 0 ) {
                slider.setValue(selectedEvent.getValue(), selectedEvent.isAnimated());
            } else {
                slider.setPosition(0.0f, selectedEvent.isAnimated());
            }

        } else {
            slider.setPosition(0.0f, false);
        }
        // The listener is attached only after the start value is placed, so placing it sends
        // nothing to the theme state or swipe settings.
        slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPosition, float newPosition, int oldValue, int newValue) {
                // Tags other than these three leave slider moves without effect.
                switch (getFontTag()) {
                    case "ChooseButtonFragment":
                        FancyApplication application = (FancyApplication) getActivity().getApplicationContext();
                        ThemeStyleState state = application.getThemeStyleState();
                        try {
                            // Button size uses the float position, every other button item the
                            // integer value; a failure in either is logged and the move is
                            // otherwise dropped.
                            if (BaseConstant.ButtonStyleHasProperty.BUTTON_SIZE.getName().equals(getItemName())) {
                                applyFloatValue(newPosition, state);
                            } else {
                                applyIntValue(newValue, state);
                            }
                            state.getPrimaryEffect().refresh(state);
                        } catch (Exception e) {
                            FkLog.log(e.getLocalizedMessage());
                        }
                        break;
                    case "ChooseFontFragment-Font":
                        // The slider value, 10 to 30, is scaled to pixels before it is stored as
                        // the text size (the key offset the keyboard and the export read) and
                        // broadcast.
                        int fontSize = DensityUtils.dpToPxScaled(newValue);
                        ((FancyApplication) getActivity().getApplicationContext()).getThemeStyleState().setKeyOffset(fontSize);
                        EventBus.getDefault().post(new FontChangedEvent(fontSize, 0));
                        break;
                    case "ChooseSwipeFragment":
                        // The dot distance takes the value in pixels as ranged in bindViews; any
                        // other swipe item sets alpha-to.
                        if (getItemName().equals("DOT DISTANCE")) {
                            SwipeManagerCustomize.INSTANCE.changeDistance(newValue);
                        } else {
                            SwipeManagerCustomize.INSTANCE.changeAlphaTo(newValue);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Applies the same scale to the primary, secondary and tertiary effects before posting one
     * refresh event; applyIntValue does the same with the active alpha.
     */
    private void applyFloatValue(float position, ThemeStyleState state) {
        state.getPrimaryEffect().scaleButton(position, state);
        state.getSecondaryEffect().scaleButton(position, state);
        state.getTertiaryEffect().scaleButton(position, state);
        EventBus.getDefault().post(new KeyboardRefreshEvent());
    }

    private void applyIntValue(int px, ThemeStyleState state) {
        state.getPrimaryEffect().setAlphaForActive(px, state);
        state.getSecondaryEffect().setAlphaForActive(px, state);
        state.getTertiaryEffect().setAlphaForActive(px, state);
        EventBus.getDefault().post(new KeyboardRefreshEvent());
    }


    /**
     * Keeps only the latest event; applySliderValue reads it once, so events arriving after that
     * no longer move the slider.
     */
    public void onEvent(SliderChangeEvent event){
        this.selectedEvent = event;
    }
}
