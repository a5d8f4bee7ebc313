/*
 * Subclass that adds no members, so all of its behaviour comes from BitmapLoader.
 */
package com.prilanor.fancykey.util;

public class FileBitmapLoader extends BitmapLoader {
}
