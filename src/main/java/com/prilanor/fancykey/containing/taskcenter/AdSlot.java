/*
 * Empty marker interface implemented by ad controllers such as BannerAdController.
 */
package com.prilanor.fancykey.containing.taskcenter;

public interface AdSlot {
}
