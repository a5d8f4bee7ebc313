/*
 * Background presenter built on BackgroundPickerBase, with one fragment as its host.
 */
package com.prilanor.fancykey.containing.chooser;

public class BackgroundPresenter extends BackgroundPickerBase {
    public BackgroundPresenter(ChooseBackgroundFragment fragment) {
        this.host = fragment;
    }
}
