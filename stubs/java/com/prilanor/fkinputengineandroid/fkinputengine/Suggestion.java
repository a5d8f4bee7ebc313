/*
 * Stand-in for the maker's native input engine (not served): one word offered to the suggestion
 * bar. suggestionType is 0 for the word as typed (not in the dictionary), 1 for a dictionary word,
 * completion, shortcut or next word, and 2 for a spelling correction. shouldAutoCommit marks the
 * correction that a space or sentence mark will put in place of the typed word.
 */
package com.prilanor.fkinputengineandroid.fkinputengine;

public class Suggestion {
    public String suggestionString;
    public int suggestionType;
    public boolean shouldAutoCommit;

    public Suggestion(String suggestionString, int suggestionType, boolean shouldAutoCommit) {
        this.suggestionString = suggestionString;
        this.suggestionType = suggestionType;
        this.shouldAutoCommit = shouldAutoCommit;
    }
}
