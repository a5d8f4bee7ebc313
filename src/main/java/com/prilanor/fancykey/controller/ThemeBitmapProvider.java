/*
 * Theme bitmap source that keeps every default behavior of BitmapProvider.
 */
package com.prilanor.fancykey.controller;

public class ThemeBitmapProvider extends BitmapProvider {
}
