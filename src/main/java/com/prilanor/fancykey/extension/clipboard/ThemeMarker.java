package com.prilanor.fancykey.extension.clipboard;

/**
 * Declares nothing; implementing it is its only effect.
 */
public interface ThemeMarker {
    // A marker interface
}
