/*
 * Stand-in for the maker's native input engine (not served): what an engine call asks the editor
 * to do. deleteString is the text to take away before the cursor and insertString the text to put
 * there; both are never null. autoCorrection marks a replacement (an auto-correction, or in Korean
 * mode a changed syllable), deleteReversion a backspace that brings back the word an
 * auto-correction replaced.
 */
package com.prilanor.fkinputengineandroid.fkinputengine;

public class InputResponse {
    public boolean autoCorrection;
    public String deleteString = "";
    public String insertString = "";
    public boolean deleteReversion;

    public InputResponse() {
    }
}
