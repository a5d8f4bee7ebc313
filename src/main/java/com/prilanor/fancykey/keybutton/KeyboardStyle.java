/*
 * Holds the text and layout style values for keyboard keys as a plain mutable object with no
 * validation; the ints default to 0 and the strings and typeface to null until set.
 */
package com.prilanor.fancykey.keybutton;

import android.graphics.Typeface;

public class KeyboardStyle {
	private int textSize;
	private int shadowRadius;
	private int strokeWidth;
	private int shadowColor;
	private int textColor;
	/**
	 * KeyboardController passes this value as the color for the color filter on the theme
	 * drawables.
	 */
	private int themeIndex;
	private int iconColor;
	private int padding;
	private int width;
	private int height;
	/**
	 * KeyboardController.applyFontSettings stores this in the theme state through setBaseColor.
	 */
	private int letterSpacing;
	/**
	 * Written to the theme state as its label by applyFontSettings.
	 */
	private String fontFamilyName;
	/**
	 * Written to the theme state through setFontSize.
	 */
	private int fontStyle;
	/**
	 * Written to the theme state as the font path.
	 */
	private String typefaceName;
	/**
	 * Held apart from typefaceName; nothing in this class keeps the two in step.
	 */
	private Typeface typeface;

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getThemeIndex() {
		return themeIndex;
	}

	public void setThemeIndex(int themeIndex) {
		this.themeIndex = themeIndex;
	}

	public int getIconColor() {
		return iconColor;
	}

	public void setIconColor(int iconColor) {
		this.iconColor = iconColor;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLetterSpacing() {
		return letterSpacing;
	}

	public void setLetterSpacing(int letterSpacing) {
		this.letterSpacing = letterSpacing;
	}

	public String getFontFamilyName() {
		return fontFamilyName;
	}

	public void setFontFamilyName(String fontFamilyName) {
		this.fontFamilyName = fontFamilyName;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public String getTypefaceName() {
		return typefaceName;
	}

	public void setTypefaceName(String typefaceName) {
		this.typefaceName = typefaceName;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public int getShadowRadius() {
		return shadowRadius;
	}

	public void setShadowRadius(int shadowRadius) {
		this.shadowRadius = shadowRadius;
	}

	public int getShadowColor() {
		return shadowColor;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
}
