/*
 * Binds the shared unlock logic to the tap-effect chooser fragment.
 */
package com.prilanor.fancykey.containing.chooser;

public class TapFxUnlocker extends BaseUnlockHelper {
    public TapFxUnlocker(TapFxChooseFragment fragment) {
        this.fragment = fragment;
    }

}
