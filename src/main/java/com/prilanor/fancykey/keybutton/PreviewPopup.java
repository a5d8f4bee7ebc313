/*
 * PopupWindow that remembers its owning PopupManager plus the text and key code PopupManager
 * reassigns when reusing it.
 */
package com.prilanor.fancykey.keybutton;

import android.content.Context;
import android.widget.PopupWindow;

class PreviewPopup extends PopupWindow{
    final PopupManager owner;
    String text;
    int code;

    public PreviewPopup(PopupManager owner, Context context, String text, int code){
        super(context);
        this.owner = owner;
        this.text = text;
        this.code = code;
    }
}
