/*
 * A base FrameLayout that keeps the ServiceViewController given at construction and reaches the
 * FancyService through it; subclasses implement refresh.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.prilanor.fancykey.FancyService;

public abstract class ServiceFrameLayout extends FrameLayout {

    private ServiceViewController serviceView;
    /**
     * Instantiates a new ServiceFrameLayout.
     *
     * @param context the context
     */
    public ServiceFrameLayout(Context context, ServiceViewController serviceView) {
        super(context);
        this.serviceView = serviceView;
    }

    /**
     * Asks the controller on each call rather than keeping the service.
     */
    public FancyService getService() {
        return serviceView.getService();
    }

    public ServiceViewController getServiceView() {
        return serviceView;
    }

    public abstract void refresh();
}
