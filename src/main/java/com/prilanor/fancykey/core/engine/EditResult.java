package com.prilanor.fancykey.core.engine;

/**
 * The outcome of putting a suggestion in place. Of the replaced text, the counts of characters
 * deleted before and after the cursor, and the text to insert, callers read only the last.
 */
public class EditResult {
    private final String text;

    public EditResult(String replacedText, int deleteBefore, int deleteAfter, String text) {
        this.text = text;
    }

    /**
     * The text to insert.
     */
    public String getText() {
        return text;
    }
}
