/*
 * Points the inherited ad loader at the given theme panel as its container.
 */
package com.prilanor.fancykey.extension.clipboard;

public class NativeAdLoader extends ThemeAdLoader {

	  public NativeAdLoader(ThemePanel container) {
		  super.container = container;
	  }

}
