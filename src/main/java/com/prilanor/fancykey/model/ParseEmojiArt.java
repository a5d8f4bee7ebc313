package com.prilanor.fancykey.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * An emoji-art entry fetched from the server, added by the afinal database layer to the table
 * "EmojiArt" of emojiart.sqlite, where ArtHelper reads the bundled ones.
 */
@Table(name = "EmojiArt")
public class ParseEmojiArt implements Serializable {
    @Id
    private int id;
    private String emoji;
    private int height;
    private String category;
    private String tag;

    public void setId(int id) {
        this.id = id;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
