/*
 * Wraps the native FKInputEngine in one object that holds the engine handle from initialization
 * and passes it to every later native call. Each method that calls the engine forwards its
 * arguments, catches any Error (linkage failures included) and logs it, then reports failure as
 * false, null, an empty string or zero depending on its return type. Typing reaches the engine
 * through inputCharacter, inputString, deleteString and removeCharacters. Suggestions come back
 * through getSuggestions, or through the beginSwipeSession, appendSwipePoints, endSwipeSession
 * sequence. Layout, language and feature toggles are set through their own setters, and
 * saveChanges and destroy act on the same handle.
 */
package com.prilanor.fancykey.core.engine;

import android.text.TextUtils;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.model.Key;
import com.prilanor.fkinputengineandroid.fkinputengine.FKInputEngine;
import com.prilanor.fkinputengineandroid.fkinputengine.InputResponse;
import com.prilanor.fkinputengineandroid.fkinputengine.KeyData;
import com.prilanor.fkinputengineandroid.fkinputengine.Suggestion;
import com.prilanor.fkinputengineandroid.fkinputengine.TouchPoint;

import java.util.List;

public class CoreEngine {
    private String tag = "FKCoreEngine";

    /**
     * Native engine handle; it stays 0 until initialize succeeds, and every method here passes
     * whatever value it holds to the engine.
     */
    private long handle = 0;

    public CoreEngine() {
    }

    /**
     * Returns true only when initEngine returns without throwing; the handle it returns is stored
     * for all later calls.
     */
    public boolean initialize(String sugg, boolean enableLog, int numberKeys) {
        boolean ret = false;
        try {
            this.handle = FKInputEngine.initEngine(numberKeys);
            ret = true;
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError initializeFramework fail");
        } catch (Error e) {
            FkLog.log("Error initializeFramework fail");
        }
        return ret;
    }

    /**
     * Persists the engine's data; true means only that the native call returned without an Error.
     */
    public boolean saveChanges() {
        try {
            FKInputEngine.saveData(this.handle);
            return true;
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError saveChanges fail");
            return false;
        } catch (Error e) {
            FkLog.log("Error saveChanges fail");
            return false;
        }
    }

    public boolean destroy() {
        boolean ret = false;
        try {
            FKInputEngine.destroyEngine(this.handle);
            ret = true;
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError destroyFramework fail");
        } catch (Error e) {
            FkLog.log("Error destroyFramework fail");
        }
        return ret;
    }


    /**
     * Unlike the setters, the result here is the engine's own boolean, so false can mean either a
     * refusal by the engine or a caught Error.
     */
    public boolean loadDict(String from) {
        boolean ret = false;
        try {
            ret = FKInputEngine.loadDict(this.handle, from);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError loadDict fail");
        } catch (Error e) {
            FkLog.log("Error loadDict fail");
        }
        return ret;
    }

    public boolean addShortcut(String keyword, String text) {
        boolean ret = false;
        try {
            ret = FKInputEngine.addShortcut(this.handle, keyword, text);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError loadDict fail");
        } catch (Error e) {
            FkLog.log("Error loadDict fail");
        }
        return ret;
    }

    public boolean learnUserWord(String word, boolean skipCorrection) {
        boolean ret = false;
        try {
            ret = FKInputEngine.learnUserWord(this.handle, word, skipCorrection);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError loadDict fail");
        } catch (Error e) {
            FkLog.log("Error loadDict fail");
        }
        return ret;
    }

    public boolean configureAutoCorrection(boolean enableSpaceCorrection, boolean enableGeneralCorrection) {
        boolean ret = false;
        try {
            FKInputEngine.setAutoCorrectionEnabled(this.handle, enableSpaceCorrection);
            ret = true;
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError configInputSetting fail");
        } catch (Error e) {
            FkLog.log("Error configInputSetting fail");
        }
        return ret;
    }

    public boolean configureAutoCapitalization(boolean capitalizeFullText, boolean capitalizeFirstword) {
        boolean ret = false;
        try {
            FKInputEngine.setAutoCapitalizationEnabled(this.handle, capitalizeFirstword);
            ret = true;
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError configSuggSetting fail");
        } catch (Error e) {
            FkLog.log("Error configSuggSetting fail");
        }
        return ret;
    }

    /**
     * Drives the same native toggle, setAutoCorrectionEnabled, that configureAutoCorrection uses
     * with its first argument.
     */
    public boolean setSpaceCorrectionEnabled(boolean enable) {
        boolean ret = false;
        try {
            FKInputEngine.setAutoCorrectionEnabled(this.handle, enable);
            ret = true;
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError setSpaceCorrectionEnabled fail");
        } catch (Error e) {
            FkLog.log("Error setSpaceCorrectionEnabled fail");
        }
        return ret;
    }

    public boolean setAutoCapitalizationEnabled(boolean enable) {
        boolean ret = false;
        try {
            FKInputEngine.setAutoCapitalizationEnabled(this.handle, enable);
            ret = true;
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError setAutoCapitalization fail");
        } catch (Error e) {
            FkLog.log("Error setAutoCapitalization fail");
        }
        return ret;
    }

    public boolean setNextWordPredictionEnabled(boolean enable) {
        boolean ret = false;
        try {
            FKInputEngine.setNextWordPredictionEnabled(this.handle, enable);
            ret = true;
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError setNextWordPredictionEnabled fail");
        } catch (Error e) {
            FkLog.log("Error setNextWordPredictionEnabled fail");
        }
        return ret;
    }

    /**
     * Passes the flag to the engine's forceUpperCapitalization call and returns true once that
     * call completes.
     */
    public boolean setForceUpperCase(boolean forceUppercase) {
        boolean ret = false;
        try {
            FKInputEngine.forceUpperCapitalization(this.handle, forceUppercase);
            ret = true;
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError setForceUpperCase fail");
        } catch (Error e) {
            FkLog.log("Error setForceUpperCase fail");
        }
        return ret;
    }

    /**
     * Flattens the rows of keys into one KeyData array and hands it to the engine together with
     * the full keyboard size.
     */
    public boolean setLayoutDetails(List<List<Key>> keyRows, int fullWidth, int fullHeight, float capitalCharRatio) {
        boolean ret = false;
        try {
            // A null or empty list returns false without calling the engine; inner rows that are
            // empty are allowed and add no entries.
            if (keyRows == null || keyRows.isEmpty()){
                ret = false;
            }else {
                // count keys
                int sum = 0;
                // The first pass only counts keys so the array can be sized exactly. For example,
                // rows of 10, 9 and 7 keys give 26 slots.
                for (int j = 0; j < keyRows.size(); ++j) {
                    sum += keyRows.get(j).size();
                }
                KeyData[] keyData = new KeyData[sum];
                int index = 0;
                // Keys are stored row by row, so with rows of 10 and 9 keys the first key of row 1
                // lands at index 10, and each KeyData also carries its row number i.
                for (int i = 0; i<keyRows.size(); ++i) {
                    for (int j = 0; j < keyRows.get(i).size(); ++j) {
                        Key input = keyRows.get(i).get(j);
                        // Only the first label of each key is sent, so every key needs at least
                        // one label; an empty label array throws ArrayIndexOutOfBoundsException,
                        // which is not caught because only Error is.
                        KeyData output = new KeyData(0.0F, 0.0F, true, input.getLabels()[0], input.getHeight(),
                                (byte) 0, i, input.getWidth(), input.getX(), input.getY());
                        keyData[index] = output;
                        index++;
                    }
                }
                // Only after every key has been copied is the engine called, so it receives the
                // complete array in one call.
                FKInputEngine.setKeyBoardData(this.handle, keyData, fullWidth, fullHeight);
                ret = true;
            }
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError setLayoutDetails fail");
            ret = false;
        } catch (Error e) {
            FkLog.log("Error setLayoutDetails fail");
            ret = false;
        }
        return ret;

    }

    public boolean setLanguage(String lang) {
        boolean ret = false;
        try {
            FKInputEngine.setLanguage(this.handle, lang);
            ret = true;
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError setLanguage fail");
        } catch (Error e) {
            FkLog.log("Error setLanguage fail");
        }
        return ret;
    }

    /**
     * Starts a swipe gesture; points are then added with appendSwipePoints and the session is
     * closed with endSwipeSession, which returns the candidates.
     */
    public void beginSwipeSession() {
        try {
            FKInputEngine.beginSwipeSession(this.handle);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError setLanguage fail");
        } catch (Error e) {
            FkLog.log("Error setLanguage fail");
        }
    }

    public void appendSwipePoints(float[] xPoints, float[] yPoints) {
        try {
            // Pairs xPoints[i] with yPoints[i], so yPoints must be at least as long as xPoints; a
            // shorter yPoints throws ArrayIndexOutOfBoundsException, which is not caught here.
            TouchPoint[] points = new TouchPoint[xPoints.length];
            for (int i = 0; i < xPoints.length; ++i) {
                points[i] = new TouchPoint(xPoints[i], yPoints[i]);
            }
            FKInputEngine.appendSwipePoints(this.handle, points);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError setLanguage fail");
        } catch (Error e) {
            FkLog.log("Error setLanguage fail");
        }
    }

    /**
     * Returns null when the native call fails, so callers must check for null before reading
     * suggestions.
     */
    public Suggestion[] endSwipeSession() {
        Suggestion[] ret = null;
        try {
            ret = FKInputEngine.endSwipeSession(this.handle);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError getGlideSuggestions fail");
        } catch (Error e) {
            FkLog.log("Error getGlideSuggestions fail");
        }
        return ret;
    }

    /**
     * Same failure contract as endSwipeSession: null is returned when the engine call throws an
     * Error.
     */
    public Suggestion[] getSuggestions() {
        Suggestion[] ret = null;
        try {
            ret = FKInputEngine.getSuggestions(this.handle);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError getSuggestions fail");
        } catch (Error e) {
            FkLog.log("Error getSuggestions fail");
        }
        return ret;
    }

    /**
     * The engine writes its result into the InputResponse passed in, and the same object is
     * returned. On an Error the result is set back to null, so a caller never receives a
     * half-filled response.
     */
    public InputResponse inputCharacter(String input, TouchPoint point) {
        InputResponse ret = null;
        try {
            InputResponse response = new InputResponse();
            ret = response;
            FKInputEngine.inputCharacter(this.handle, input, point, ret);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError insertCharWithAC fail");
            ret = null;
        } catch (Error e) {
            FkLog.log("Error insertCharWithAC fail");
            ret = null;
        }
        return ret;
    }

    public boolean isAvailable(int avaliableKeyCode) {
        return true;
    }

    public boolean isReady() {
        return true;
    }

    /**
     * Returns an empty string only when the call throws an Error; otherwise it returns the
     * engine's value unchanged.
     */
    public String getCurrentWord() {
        String ret = "";
        try {
            ret = FKInputEngine.getCurrentWord(this.handle);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError getCurrentInputWord fail");
        } catch (Error e) {
            FkLog.log("Error getCurrentInputWord fail");
        }
        return ret;
    }

    public String getContextText() {
        String ret = "";
        try {
            ret = FKInputEngine.getContextText(this.handle, -1);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError getCurrentBuffer fail");
        } catch (Error e) {
            FkLog.log("Error getCurrentBuffer fail");
        }
        return ret;
    }

    /**
     * Turns the engine's response into an EditResult whose delete count is the length of the
     * engine's deleteString. For example, a deleteString of "helo" with insertString "hello" gives
     * a count of 4 and the text "hello". Null is returned when the native call fails.
     */
    public EditResult inputSuggestion(Suggestion suggestion) {
        EditResult ret = null;
        try {
            InputResponse response = new InputResponse();
            FKInputEngine.inputSuggestion(this.handle, suggestion, response);
            ret = new EditResult("", response.deleteString.length(), 0, response.insertString);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError insertSuggestion fail");
        } catch (Error e) {
            FkLog.log("Error insertSuggestion fail");
        }
        return ret;
    }

    public boolean isStartOfSentence() {
        boolean ret = false;
        try {
            ret = FKInputEngine.isStartOfSentence(this.handle);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError isStartOfSentence fail");
        } catch (Error e) {
            FkLog.log("Error isStartOfSentence fail");
        }
        return ret;
    }

    /**
     * Follows the same fill-and-return pattern as inputCharacter: the response filled by the
     * engine is returned, or null after a caught Error.
     */
    public InputResponse deleteString(String input) {
        InputResponse ret = null;
        try {
            InputResponse response = new InputResponse();
            ret = response;
            FKInputEngine.deleteString(this.handle, input, ret);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError removeCharacters fail");
            ret = null;
        } catch (Error e) {
            FkLog.log("Error removeCharacters fail");
            ret = null;
        }
        return ret;
    }

    /**
     * Deletes one character per engine call, reusing a single response object across all the
     * calls.
     */
    public void removeCharacters(int lengthToDelete, int moveEnd, boolean isInTypingSession) {
        // A negative lengthToDelete or moveEnd returns before any engine call is made.
        if (lengthToDelete < 0 || moveEnd < 0) return;
        try {
            InputResponse response = new InputResponse();
            // The loop count equals lengthToDelete, so 3 makes three deleteCharacter calls and 0
            // makes none.
            for (int i = 0; i< lengthToDelete; ++i) {
                FKInputEngine.deleteCharacter(this.handle, isInTypingSession, response);
            }
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError removeCharacters fail");
        } catch (Error e) {
            FkLog.log("Error removeCharacters fail");
        }
    }

    public void inputString(String input, boolean appendToBuffer) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the engine.
        if (!TextUtils.isEmpty(input)) {
            try {
                FKInputEngine.inputString(this.handle, input, appendToBuffer);
            } catch (UnsatisfiedLinkError err) {
                FkLog.log("UnsatisfiedLinkError insertFixedString fail");
            } catch (Error e) {
                FkLog.log("Error insertFixedString fail");
            }
        }
    }

    /**
     * Returns the number of characters removed from the current word, or 0 when there is no word
     * or the deletion fails.
     */
    public int removeCurrentWord() {
        int ret = 0;
        // The word is read before deleting, because its length is the return value and the engine
        // clears the word once deleteCurrentWord runs; getCurrentWord already turns its own
        // failures into "".
        String word = getCurrentWord();
        try {
            if (word.length() > 0) {
                InputResponse response = new InputResponse();
                FKInputEngine.deleteCurrentWord(this.handle, response);
                // The count is set only after deleteCurrentWord returns, so a current word of
                // "cat" yields 3, while a failed deletion leaves 0.
                ret = word.length();
            }
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError removeCurrentWord fail");
        } catch (Error e) {
            FkLog.log("Error removeCharacters fail");
        }
        return ret;
    }

    /**
     * Ends the engine's current word, so text entered next does not join it.
     */
    public void finishComposingWord() {
        try {
            FKInputEngine.finishComposingWord(this.handle);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError finishComposingWord fail");
        } catch (Error e) {
            FkLog.log("Error finishComposingWord fail");
        }
    }

    /**
     * Hands the given text to the engine as its input context; failures are only logged.
     */
    public void setInputContext(String input) {
        try {
            FKInputEngine.setInputContext(this.handle, input);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError resetInputBuffer fail");
        } catch (Error e) {
            FkLog.log("Error resetInputBuffer fail");
        }
    }

    public void deleteDictWord(String dictWord) {
        try {
            FKInputEngine.deleteDictWord(this.handle, dictWord);
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError deleteDictWord fail");
        } catch (Error e) {
            FkLog.log("Error deleteDictWord fail");
        }
    }

    /**
     * Toggles the engine's 10-key mode and returns true when the native call completes without an
     * Error.
     */
    public boolean set10KeyMode(boolean on) {
        boolean ret = false;
        try {
            FKInputEngine.set10KeyMode(this.handle, on);
            ret = true;
        } catch (UnsatisfiedLinkError err) {
            FkLog.log("UnsatisfiedLinkError set10KeyMode fail");
        } catch (Error e) {
            FkLog.log("Error set10KeyMode fail");
        }
        return ret;
    }
}
