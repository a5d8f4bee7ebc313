/*
 * Keeps the ServiceViewController passed at construction and exposes it and its service, so
 * subclasses such as OverflowPanel reach both through these getters.
 */
package com.prilanor.fancykey.extension.view;

import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.view.ServiceViewController;

public class ServiceOwner {
    private ServiceViewController serviceView;

    public ServiceOwner(ServiceViewController serviceViewController) {
        serviceView = serviceViewController;
    }

    public FancyService getService() {
        return serviceView.getService();
    }

    public ServiceViewController getServiceView() {
        return serviceView;
    }
}
