/*
 * Actions the font chooser delegates: opening the unlock dialog for a font and reacting when the
 * chooser is hidden.
 */
package com.prilanor.fancykey.containing.chooser;

import com.prilanor.fancykey.model.OfficialFont;

import java.util.List;

public interface FontPresenter {
    void showUnlockDialog(OfficialFont font, List<OfficialFont> fontList);

    void onFragmentHidden();
}
