/*
 * Preview categories; each one selects which cached preview height the dialog reads and writes.
 */
package com.prilanor.fancykey.containing.dialog;

public enum ImageType {
    OFFICIAL, CUSTOMIZE, SOUND;
}
