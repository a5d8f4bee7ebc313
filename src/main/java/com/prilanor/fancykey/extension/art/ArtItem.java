/*
 * Holds one piece of emoji art with its category and display height, and compares items by emoji
 * text alone.
 */
package com.prilanor.fancykey.extension.art;

public class ArtItem {
	public ArtItem() {
	}

	public ArtItem(String emojiStr) {
		this.emoji = emojiStr;
	}

	public ArtItem(String categoryStr, String emojiStr, int heightInt) {
		this.category = categoryStr;
		this.emoji = emojiStr;
		this.height = heightInt;
	}
	private String category;
	public int getHeight() {
		return height;
	}

	public String getEmoji() {
		return emoji;
	}

	private int height;
	private String emoji;

	public void setCategory(String categoryStr) {
		this.category = categoryStr;
	}

	public void setHeight(int heightLong) {
		this.height = heightLong;
	}

	public void setEmoji(String emojiStr) {
		this.emoji = emojiStr;
	}
	@Override
	public boolean equals(Object o) {
		if (o instanceof ArtItem) {
			ArtItem artItem = (ArtItem) o;
			if (null != emoji && emoji.equals(artItem.getEmoji())) {
				return true;
			}
		}
	    return super.equals(o);
	}
}
