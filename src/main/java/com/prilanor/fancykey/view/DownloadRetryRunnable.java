/*
 * Runs after a successful theme purchase, posted with a delay by OrderResultCallback, and reads
 * the fragment and theme through its ThemePurchaseCallback. If DeviceInfo reports the theme's
 * redirect app installed, it applies the theme with onTimer true; otherwise it clicks the theme
 * dialog's download button in code.
 */
package com.prilanor.fancykey.view;

import com.prilanor.fancykey.util.DeviceInfo;

class DownloadRetryRunnable implements Runnable {
    final OrderResultCallback callback;

    DownloadRetryRunnable(OrderResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if(DeviceInfo.isRedirectAppInstalled(callback.purchaseCallback.themeBaseFragment.getActivity(), callback.purchaseCallback.theme.getName())){
            callback.purchaseCallback.themeBaseFragment.applyTheme(callback.purchaseCallback.theme, true);
        }else {
            callback.purchaseCallback.themeBaseFragment.getDialog().getDownloadButton().callOnClick();
        }
    }
}
