/*
 * Empty subclass that takes all of its behaviour from EmptyActivityCallback.
 */
package com.prilanor.fancykey.view;

public class SettingsFragment2 extends EmptyActivityCallback {

}
