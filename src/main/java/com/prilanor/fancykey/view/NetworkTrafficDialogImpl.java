/*
 * Default NetworkTrafficDialogHandler used by BaseFragment; all of its behaviour comes from
 * SaveTrafficWarner.
 */
package com.prilanor.fancykey.view;

public class NetworkTrafficDialogImpl extends SaveTrafficWarner {
}
