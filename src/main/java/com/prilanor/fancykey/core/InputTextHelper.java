/*
 * Wraps the input method's current InputConnection to commit, compose, delete and read text in the
 * focused field. Most methods fetch the connection again from the service and store it in the
 * shared inputConnection field. finishComposing and endBatchEdit use that stored value, so they
 * act on whichever connection an earlier call fetched. The composingText field holds the
 * untransformed text, while the editor may receive a FontHelper-transformed version. The delete
 * helpers read a few chars before the cursor so that a surrogate pair is removed as a unit.
 */
package com.prilanor.fancykey.core;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.prilanor.fancykey.controller.FontHelper;
import com.prilanor.fancykey.util.CharacterUtils;

/**
 * Helper for interacting with the textfield.
 */
public final class InputTextHelper {

    private static final String TAG = InputTextHelper.class.getSimpleName();

    private final InputMethodService inputService;
    InputConnection inputConnection;
    int cursorOffset;
    private String composingText = "";

    public InputTextHelper(InputMethodService inputService) {
        this.inputService = inputService;
        this.inputConnection = inputService.getCurrentInputConnection();
        this.cursorOffset = 0;
    }

    /**
     * Commits text to the current input-connection.
     *
     * @param text text to commit
     */
    public void commitText(String text, boolean doTransFont) {
        if (text == null) {
            text = "";
        }

        // The connection is fetched again because the focused field may have changed since the
        // last call. After the commit the tracked composing text is cleared, so a later
        // appendComposingText starts fresh.
        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.commitText(doTransFont ? FontHelper.INSTANCE.transFont(text) : text, 1);
        }
        composingText = "";
    }

    public void setComposingText(String text, boolean doTransFont) {
        if (text == null) {
            text = "";
        }

        // The untransformed text is stored, so appendComposingText and
        // deleteLastComposingCharacter work on the plain characters, not on the font-mapped
        // output.
        this.composingText = text;

        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.setComposingText(doTransFont ? FontHelper.INSTANCE.transFont(text) : text, 1);
        }
    }

    public void appendComposingText(String text, boolean doTransFont) {
        this.composingText += text;

        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection != null) {
            // The whole accumulated string is sent again and replaces the composing region. It is
            // transformed as a whole, not only the appended part.
            inputConnection.setComposingText(doTransFont ? FontHelper.INSTANCE.transFont(this.composingText) : this.composingText, 1);
        }
    }

    public void clearComposingText() {
        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection != null) {
            // Only the editor's composing region is emptied. The composingText field keeps its
            // value until resetComposingText, commitText or finishComposing clears it.
            inputConnection.setComposingText("", 1);
        }
    }

    public void finishComposing() {
        if (inputConnection != null) {
            inputConnection.finishComposingText();
        }
        composingText = "";
    }

    public void resetComposingText() {
        composingText = "";
    }

    public void setComposingRange(int start, int end) {
        // One char more than the larger bound is read. For start 2 and end 5, six chars are
        // fetched, at least five are required, and composingText becomes chars 2 to 5 of that
        // text. A negative start or end changes nothing.
        String textBeforeCursor = getTextBeforeCursor(Math.max(start, end) + 1 /*offset */ );
        if (start >= 0 && textBeforeCursor != null && textBeforeCursor.length() >= Math.max(start, end)) {
            if (end >= 0) {
                composingText = textBeforeCursor.subSequence(Math.min(start, end), Math.max(start, end)).toString();
                if (inputConnection != null) {
                    inputConnection.setComposingRegion(start, end);
                }
            }
        }
    }

    public void setComposingTextAtCursor(String text) {
        if (text != null) {
            String transedText = FontHelper.INSTANCE.transFont(text);/* trans font */
            ExtractedText extractedText = getExtractedText();
            if (extractedText != null && !TextUtils.isEmpty(extractedText.text)) {
                if (extractedText.text.length() < extractedText.selectionEnd) {
                    return;
                }
                try {
                    // The substring is not used. It only probes the bounds, and the method returns
                    // without changes if it throws.
                    String textBeforeCursor = extractedText.text.subSequence(Math.max(0, extractedText.selectionEnd - transedText.length()),
                            extractedText.selectionEnd).toString();
                } catch (StringIndexOutOfBoundsException e) {
                    return;
                }
                this.composingText = text;
                // Absolute editor positions come from adding startOffset. With selectionEnd 10,
                // startOffset 100 and a transformed length of 3, the region is 107 to 110,
                // covering the transformed text just before the cursor.
                int start = extractedText.selectionEnd + extractedText.startOffset - transedText.length();
                int end = extractedText.selectionEnd + extractedText.startOffset;
                inputConnection.setComposingRegion(start, end);
            }
        }
    }

    public String getComposingText() {
        return composingText != null ? composingText : "";
    }

    public void startBatchEdit() {
        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection != null) {
            // Batch edits must be paired: endBatchEdit ends the batch on the connection stored
            // here.
            inputConnection.beginBatchEdit();
        }
    }

    public void endBatchEdit() {
        if (inputConnection != null) {
            inputConnection.endBatchEdit();
        }
    }

    public void deleteLastComposingCharacter() {
        if (composingText != null) {
            composingText = CharacterUtils.removeLastCharacters(composingText, 1);
            // The shortened text is sent back through setComposingText with font transformation
            // on, so the editor shows the transformed form of what remains.
            setComposingText(composingText, true);
        }
    }

    public int getCharLengthBeforeCursor() {

        // Two chars are enough to detect a surrogate pair ending at the cursor. If they form a
        // pair, codePointAt(0) yields a supplementary code point whose charCount is 2. Otherwise
        // it is 1, and 1 is also the result for empty or one-char text.
        String textBeforeCursor = getTextBeforeCursor(2);
        int cursorLength = 1;
        if (textBeforeCursor.length() >= 1) {
            if (textBeforeCursor.length() == 1) {
                cursorLength = 1;
            } else if (Character.charCount(textBeforeCursor.codePointAt(0)) != 1) {
                cursorLength = 2;
            } else {
                cursorLength = 1;
            }
        } else {
            cursorLength = 1;
        }

        return cursorLength;
    }

    /**
     * Deletes one character before the cursor's position off the textfield.
     * A surrogate pair (such as an emoji) is deleted as a whole.
     */
    public void deleteCharBeforeCursor() {

        String textBeforeCursor = getTextBeforeCursor(2);

        if (textBeforeCursor.length() >= 1) {
            // "ab" deletes 1 char; an emoji encoded as two surrogate chars deletes 2. Empty text
            // before the cursor deletes nothing.
            if (textBeforeCursor.length() == 1 || Character.charCount(textBeforeCursor.codePointAt(0)) == 1) {
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                inputConnection.deleteSurroundingText(2, 0);
            }
        }
    }


    public void deleteCharsBeforeCursor(int length) {

        if (length > 0) {
            // Twice the requested count is read, so there is room for chars that take two units.
            // The number deleted is however many chars CharacterUtils.removeLastCharacters strips
            // from that text.
            String textBeforeCursor = getTextBeforeCursor(length * 2);

            String textBeforeCursorCmp = CharacterUtils.removeLastCharacters(textBeforeCursor, length);

            if (inputConnection != null) {
                inputConnection.deleteSurroundingText(textBeforeCursor.length() - textBeforeCursorCmp.length(), 0);
            }
        }
    }

    public void performEditorAction(int actionCode) {
        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.performEditorAction(actionCode);
        }
    }

    public void sendKeyEvent(KeyEvent keyEvent) {
        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.sendKeyEvent(keyEvent);
        }
    }

    /**
     * Get the text before the current cursor position in the current textfield.
     *
     * @return all characters before current cursor position.
     */
    public String getAllTextBeforeCursor() {
        ExtractedText extractedText = getExtractedText();
        // The range is checked before the substring is taken. Missing text, no connection, or a
        // selectionEnd outside 0 to the text length all give "".
        if (extractedText == null || TextUtils.isEmpty(extractedText.text) || extractedText.text.length() < extractedText.selectionEnd
                || extractedText.selectionEnd < 0) {
            return "";
        } else {
            return extractedText.text.subSequence(0, extractedText.selectionEnd).toString();
        }
    }

    /**
     * Get up to n characters before the cursor position.
     *
     * @return a string with up to @param n previous characters
     */
    public String getTextBeforeCursor(int n) {
        // Never returns null: a count of zero or less, no connection, or a null or empty result
        // from the editor all yield "".
        if (n <= 0) {
            return "";
        } else {
            String s = "";
            inputConnection = inputService.getCurrentInputConnection();
            if (inputConnection != null) {
                CharSequence text = inputConnection.getTextBeforeCursor(n, 0);
                if (TextUtils.isEmpty(text)) {
                    s = "";
                } else {
                    s = text.toString();
                }
            }
            return s;
        }
    }

    public ExtractedText getExtractedText() {
        inputConnection = inputService.getCurrentInputConnection();
        // A new default request with flags 0 is sent each time; the result is null when there is
        // no connection.
        return inputConnection != null ? inputConnection.getExtractedText(new ExtractedTextRequest(), 0 /* flags */) : null;
    }

    /**
     * Returns the currently selected text with styles, or null if there is no input connection.
     */
    public CharSequence getSelectedText() {
        inputConnection = inputService.getCurrentInputConnection();
        // Styles are requested, so spans in the selection are kept in the returned CharSequence.
        return inputConnection != null ? inputConnection.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES) : null;
    }

    public void performContextMenuAction(int id) {
        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.performContextMenuAction(id);
        }
    }
}
