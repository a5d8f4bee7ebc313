package com.prilanor.fancykey.event;

/**
 * Shows the share dialog.
 */
public class ShareDialogEvent {
}
