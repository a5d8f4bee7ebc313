package com.prilanor.fancykey.event;

/**
 * A customized theme finished exporting.
 */
public class ExportFinishedEvent {
}
