/*
 * Purchase controller bound to the sound chooser; its unlock and dismiss behavior comes from
 * BasePurchaseController.
 */
package com.prilanor.fancykey.containing.chooser;

public class PurchaseController extends BasePurchaseController {
    public PurchaseController(ChooseSoundFragment fragment) {
        this.fragment = fragment;
    }
}
