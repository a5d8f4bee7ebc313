/*
 * Declares an empty class with no fields or methods.
 */
package com.prilanor.fancykey.containing.chooser;

public class EmptyPlaceholder {
}
