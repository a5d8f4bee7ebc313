/*
 * Handler that switches the visible customization fragment inside a MultiPartsActivity when it
 * gets message 1 carrying a fragment name. It holds the activity weakly and drops messages once
 * the activity is collected or, from API 17, destroyed. For known names it first logs a customize
 * event. It then asks the activity for the fragment, hides the current one, shows or adds the new
 * one in R.id.container, and records it as currentFragment.
 */
package com.prilanor.fancykey.view;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.LogEventManager;

import java.lang.ref.WeakReference;

class MultiPartsFragmentHandler extends Handler {

    /**
     * The weak reference lets the activity be collected while messages are still queued.
     */
    private final WeakReference<MultiPartsActivity> activityRef;

    MultiPartsFragmentHandler(MultiPartsActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MultiPartsActivity activity = activityRef.get();
        if (null != activity) {
            // Activity.isDestroyed exists only from API 17, so older devices skip this check.
            if (Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        } else {
            return;
        }
        // Only what == 1 is handled; other messages do nothing.
        switch (msg.what) {
            case 1: {
                // msg.obj must be a non-null String; a switch on a null String throws
                // NullPointerException.
                String fragmentName = (String) msg.obj;
                switch (fragmentName) {
                    // Names outside these six cases log nothing but are still switched to below.
                    case "ChooseBackgroundFragment":
                        LogEventManager.INSTANCE.customize("Background");
                        break;
                    case "ChooseFontFragment-Font":
                        LogEventManager.INSTANCE.customize("Font");
                        break;
                    case "ChooseTapFxFragment":
                        LogEventManager.INSTANCE.customize("TapFx");
                        break;
                    case "ChooseSwipeFragment":
                        LogEventManager.INSTANCE.customize("Swipe");
                        break;
                    case "ChooseSoundFragment":
                        LogEventManager.INSTANCE.customize("Sound");
                        break;
                    case "ChooseButtonFragment":
                        LogEventManager.INSTANCE.customize("Button");
                        break;
                    default:
                        break;
                }
                Fragment fragment;
                fragment = activity.findOrCreateFragment(fragmentName);

                // Nothing changes when the activity finds no fragment or has no current fragment
                // yet, so this handler never shows the first fragment.
                if (fragment == null || activity.currentFragment == null) {
                    break;
                }
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager()
                        .beginTransaction();
                if (fragmentTransaction != null) {
                    if (activity.currentFragment != null && activity.currentFragment.isAdded()) {
                        fragmentTransaction.hide(activity.currentFragment);
                    }
                    if (fragment.isAdded()) {
                        // commitAllowingStateLoss lets the switch go through after the activity
                        // saved its state, where commit would throw IllegalStateException.
                        fragmentTransaction.show(fragment).commitAllowingStateLoss();
                    } else {
                        // A fragment that is not yet added is tagged with its own name.
                        fragmentTransaction.add(R.id.container, fragment, fragmentName)
                                .commitAllowingStateLoss();
                    }
                }
                // The next message hides this fragment in turn.
                activity.currentFragment = fragment;
                break;
            }
        }
    }
}
