/*
 * Interface that ThemeBaseFragment uses to show and dismiss the theme dialog and to expose it as a
 * MainDialog.
 */
package com.prilanor.fancykey.view;

import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.model.CommonTheme;

public interface ThemeDialogController {
    void showThemeDialog(CommonTheme commonTheme);

    void dismissDialog();

    MainDialog getDialog();
}
