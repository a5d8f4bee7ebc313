package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.containing.dialog.IndeterminateProgressDialog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.model.OfficialFont;

import java.util.List;

/**
 * Holds the chooser's two dialogs. The unlock hook is left empty here.
 */
public abstract class FontPickerBase implements FontPresenter {
    protected ChooseFontFragment host;

    private MainDialog mainDialog;
    private IndeterminateProgressDialog pendingDialog;

    @Override
    public void showUnlockDialog(OfficialFont font, final List<OfficialFont> fonts) {}

    @Override
    public void onFragmentHidden() {
        // Dismisses only dialogs that exist and are showing, so it can run when none were opened.
        if (mainDialog != null && mainDialog.isShowing())
            mainDialog.dismiss();
        if (pendingDialog != null && pendingDialog.isShowing())
            pendingDialog.dismiss();
    }
}
