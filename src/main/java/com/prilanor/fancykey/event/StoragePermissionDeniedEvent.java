package com.prilanor.fancykey.event;

/**
 * Reading external storage was refused.
 */
public class StoragePermissionDeniedEvent {
}
