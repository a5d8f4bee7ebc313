/*
 * Ties the FontPickerBase presenter behaviour to one font chooser fragment by setting it as host.
 */
package com.prilanor.fancykey.containing.chooser;

public class DefaultFontPresenter extends FontPickerBase {
    public DefaultFontPresenter(ChooseFontFragment host) {
        super();
        this.host = host;
    }

}
