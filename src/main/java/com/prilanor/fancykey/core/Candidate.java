package com.prilanor.fancykey.core;

/**
 * One entry of the suggestion bar. The label is what the bar shows and what a pick is matched by
 * (for type 1 it is the word in double quotes); the word is the plain suggestion. Types: 1 the
 * typed word verbatim, 2 normal, 3 auto-commit, 4 emoji, 6 a message, 7 a second-rank correction.
 */
public class Candidate {
    private int type;
    private String label;
    private String word;
    /**
     * The word candidate an emoji candidate was found for.
     */
    private Candidate parent;

    public Candidate() {
    }

    public Candidate(int type, String label, String word) {
        this.type = type;
        this.label = label;
        this.word = word;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return label;
    }

    /**
     * The overflow list shows this text and picks by it through getText, so both are the label.
     */
    public String getDisplayText() {
        return label;
    }

    public void setParent(Candidate parent) {
        this.parent = parent;
    }
}
