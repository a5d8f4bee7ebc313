/*
 * Concrete banner controller whose only added work is storing the task fragment it serves.
 */
package com.prilanor.fancykey.containing.taskcenter;

public class DefaultBannerAdController extends BannerAdController {
    public DefaultBannerAdController(TaskSecondFragment taskFragment) {
        this.taskFragment = taskFragment;
    }
}
