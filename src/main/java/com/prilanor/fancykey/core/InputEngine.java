/*
 * Keeps one process-wide engine between the keyboard UI and CoreEngine. Key presses, deletes and
 * candidate picks go through handleInput, handleBackspace, deleteWord, deleteCharacter and
 * selectCandidate. These feed CoreEngine and mirror the result into the editor through
 * InputTextHelper. attach() must come first: it stores the listener and connection and starts
 * InitRunnable, which installs the default dictionary and loads the engine for the stored
 * language. Prediction refreshes go through scheduleUpdate, which lets one PredictionTask run at a
 * time and remembers requests made meanwhile; the task writes the shared suggestions array and
 * hasMoreWords and reports through SuggestionListener. Groups of CoreEngine calls are usually
 * bracketed by isAvailable(-1) and isReady().
 */
package com.prilanor.fancykey.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.inputmethod.ExtractedText;

import bolts.Task;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.EmojiHelper;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.core.engine.CoreEngine;
import com.prilanor.fancykey.core.engine.EditResult;
import com.prilanor.fancykey.model.Key;
import com.prilanor.fancykey.model.Language;
import com.prilanor.fancykey.model.Point;
import com.prilanor.fancykey.util.CharacterUtils;
import com.prilanor.fancykey.util.FileUtils;
import com.prilanor.fancykey.util.ZipUtils;
import com.prilanor.fkinputengineandroid.fkinputengine.InputResponse;
import com.prilanor.fkinputengineandroid.fkinputengine.Suggestion;
import com.prilanor.fkinputengineandroid.fkinputengine.TouchPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InputEngine {

    /**
     * Application context captured by the first getInstance call; loadDefaults, loadEngine and
     * installDictionary read files and resources through it.
     */
    private static Context appContext = null;
    private static InputEngine instance = null;
    private String tag = "FancyInputEngine";
    /**
     * Set by attach(); handleInput, handleBackspace and PredictionTask call it without null
     * checks, so attach must come before any input or update.
     */
    SuggestionListener listener;
    CoreEngine engine = new CoreEngine();
    /**
     * Latest suggestions, replaced wholesale by PredictionTask and read by buildCandidates and
     * selectCandidate; it starts empty, so both loops do nothing before the first update.
     */
    Suggestion[] suggestions = new Suggestion[0];
    InputTextHelper inputConnection;
    /**
     * scheduleUpdate ignores requests while this is false, and release() only tears the core
     * engine down while it is true.
     */
    private boolean engineReady = false;
    /**
     * True while the latest scheduled update carried swipe points; a typed letter then gets a
     * space first, and handleDelete removes a whole word instead of one character.
     */
    private boolean swiping = false;
    /**
     * Time of the last space seen by autoAddPeriod or of the last suggestion commit; it is 0 until
     * either happens.
     */
    private long lastInputTime;
    /**
     * Set through setAutoCapitalizationEnabled; when false, PredictionTask skips building
     * candidates for non-swipe updates.
     */
    boolean nextWordEnabled = true;
    /**
     * When false, handleInput sends keys through inputString instead of inputCharacter, except
     * while the stored language is Korean.
     */
    private boolean predictionEnabled = true;
    /**
     * Set by revertCorrection so that the next key bypasses inputCharacter once; handleInput and
     * swipe results clear it again.
     */
    boolean skipNextCommit;
    private String lastTypedWord;
    private String correctedWord;
    private boolean autoCorrected;
    /**
     * Gates every next-word visibility update; set through setAutoCorrection.
     */
    boolean showNextWord = true;
    private boolean autoSpaceEnabled = true;
    /**
     * When false, typed text and swipe results are committed at once instead of being kept as
     * composing text.
     */
    boolean correctingEnabled = true;
    /**
     * Last result of engine.isStartOfSentence(); it drives next-word visibility and stops
     * scheduleUpdate from inserting a space before a swipe.
     */
    boolean hasMoreWords = false;
    /**
     * Guarded by updateLock: updateRunning marks a PredictionTask in flight, and updatePending
     * records that another update was asked for meanwhile.
     */
    private boolean updateRunning;
    private boolean updatePending;
    private final Object updateLock = new Object();

    /**
     * Creates the singleton on the first call and keeps that call's application context; later
     * calls ignore their argument.
     */
    public static synchronized InputEngine getInstance(Context context) {
        if (instance == null) {
            appContext = context.getApplicationContext();
            instance = new InputEngine();
        }
        return instance;
    }

    public boolean isReady() {
        return engineReady;
    }

    public void attach(SuggestionListener listener,
                       InputTextHelper connection) {
        this.listener = listener;
        this.inputConnection = connection;
        // Loading runs off the calling thread, so right after attach isReady() can still be false
        // and scheduleUpdate drops requests.
        new Thread(new InitRunnable(this)).start();
    }

    public void release() {
        // Saves and destroys the core engine only once it was loaded, then marks it not ready;
        // setLanguage relies on this before reloading.
        if (engineReady) {
            engine.isAvailable(-1);
            engine.saveChanges();
            engine.isReady();
            engine.destroy();
            engineReady = false;
        }
    }

    final void loadDefaults() {
        // The default dictionary is unpacked before the download status is refreshed, so the
        // fallback language can already count as downloaded.
        ensureDictionary(appContext.getResources().getString(R.string.default_dir_name));
        LanguageManager.getInstance().refreshDownloadStatus(); // check if any language missing
        Language currentLanguage = LanguageManager.getInstance().getCurrentLanguage();
        // A current language whose files are missing is swapped for the default directory name,
        // since loadEngine later builds its dictionary path from the current language.
        if (currentLanguage != null && !currentLanguage.isDownloaded()) {
            LanguageManager.getInstance().setCurrentLanguage(appContext.getResources().getString(R.string.default_dir_name));
        }
    }

    /**
     * Installs the dictionary of the given directory if it is not downloaded yet.
     */
    private void ensureDictionary(String dirName) {
        if (!LanguageManager.getInstance().isLanguageDownloaded(LanguageManager.getInstance().getLanguageByDirName(dirName))) {
            installDictionary(dirName);
        }
    }

    private boolean loadEngine(int mode) {
        // Starts true and is ANDed with each setup step's result, so one failing step leaves it
        // false; scheduleUpdate sees it true from this point on.
        this.engineReady = true;
        String dictionaryDir = null;
        try {
            // The path is <filesDir>/<dirName>; a null current language throws here and is only
            // logged, leaving dictionaryDir null for the fallback below.
            dictionaryDir = appContext.getFilesDir().getPath() + "/" + LanguageManager.getInstance().getCurrentLanguage().getDirName();
        } catch (Exception e) {
            FkLog.debug(e.getLocalizedMessage());
        }
        if (TextUtils.isEmpty(dictionaryDir)) { // no current language, use the default dir
            dictionaryDir = appContext.getFilesDir().getPath() + "/" + appContext.getResources().getString(R.string.default_dir_name);
        }
        String dictionaryPath;
        if (engine.initialize(dictionaryDir, true, mode)) {
            engine.isAvailable(-1);
            try {
                // A null current language lands in the catch below and fails the load.
                engineReady &= engine.setLanguage(LanguageManager.getInstance().getCurrentLanguage().getDicName());
            } catch (NullPointerException e) {
                FkLog.debug(e.getLocalizedMessage());
                engineReady &= false;
            }
            dictionaryPath = dictionaryDir;
            // The dictionary is loaded from the same directory the engine was initialized with.
            engineReady &= engine.loadDict(dictionaryPath);
            engineReady &= engine.configureAutoCorrection(true, true);
            engineReady &= engine.configureAutoCapitalization(true, true);
            engine.isReady();
        } else {
            engineReady = false;
        }
        // True only if initialize and all four checked steps returned true.
        return engineReady;
    }

    public void setLanguage(String languageName) {
        // Null or empty names are ignored; otherwise the choice is stored, the old engine released
        // and a new one loaded in mode 1 for exactly "Korean" and mode 0 otherwise.
        if (!TextUtils.isEmpty(languageName)) {
            LanguageManager.getInstance().setCurrentLanguage(languageName);
            release();
            loadEngine(languageName.equals("Korean") ? 1 : 0);
        }
    }

    public String getCurrentWord() {
        engine.isAvailable(-1);
        String currentWordString = engine.getCurrentWord();
        engine.isReady();
        // Never returns null, so callers can call length() on the result directly.
        return currentWordString == null ? "" : currentWordString;
    }

    /**
     * Called for each space before it is input. A second space within 1000 ms of the previous one,
     * after a letter, is swapped for a period in both the editor and the core engine; handleInput
     * then inputs the new space. E.g. text "hi " with the previous space 600 ms ago: length 3 > 2,
     * it ends with a space, and 'i' is neither blank nor listed punctuation, so the editor becomes
     * "hi." and then "hi. ".
     */
    private void autoAddPeriod() {
        long dt;
        String textBeforeCursor = inputConnection.getTextBeforeCursor(3);
        // Punctuation or a digit among the last three characters resets the listener instead, so
        // no period is added.
        if (CharacterUtils.containsAny(textBeforeCursor, ",.?!/-;:()[]{}%+") ||
                CharacterUtils.containsAny(textBeforeCursor, "0123456789")) {
            listener.onReset();
        } else if (textBeforeCursor.length() > 2 && autoSpaceEnabled && textBeforeCursor.endsWith(" ")) {
            // With no earlier timestamp dt is 0, which passes the 1000 ms check.
            dt = lastInputTime != 0 ? System.currentTimeMillis() - lastInputTime : 0;
            if (dt <= 1000 && !" \r\n".contains(String.valueOf(textBeforeCursor.charAt(textBeforeCursor.length() - 2))) &&
                    !".,;:!?()[]*@{}<>_+=|\"".contains(String.valueOf(textBeforeCursor.charAt(textBeforeCursor.length() - 2)))) {
                // The same one-character swap is applied to the core engine below so its context
                // matches the editor.
                inputConnection.startBatchEdit();
                inputConnection.finishComposing();
                inputConnection.deleteCharsBeforeCursor(1);
                inputConnection.commitText(".", false);
                inputConnection.endBatchEdit();
                engine.isAvailable(-1);
                engine.removeCharacters(1, 0, false);
                engine.inputString(".", true);
                engine.isReady();
            }
        }
        // Updated on every call, whichever branch ran, so the next space is measured from this
        // one.
        lastInputTime = System.currentTimeMillis();
    }

    private void commitSpace() {
        // updatePredictions is false, so a space inserted from scheduleUpdate does not schedule
        // another update.
        handleInput(" ", false, false, null);
    }

    public void commitText(String text) {
        inputConnection.startBatchEdit();
        commitSuggestion(text, null);
        inputConnection.endBatchEdit();
    }

    /**
     * Main key path: swipe spacing, period insertion, core engine input, then either applying an
     * autocorrection or extending or committing the composing text, and finally next-word
     * visibility and an optional prediction update. With foldCase set, the key goes through
     * inputString and every editor change is skipped.
     */
    public void handleInput(String text, boolean foldCase, boolean updatePredictions,
                            Point touch_point) {
        // Empty text and the literal "delete" key are ignored here.
        if (TextUtils.isEmpty(text) || "delete".equals(text)) {
            return;
        }
        // After a swipe, a letter starts a new word, so a space is committed first; space, return
        // and the listed punctuation stay attached to the swiped word.
        if (swiping && !text.equals(" ") && !text.equals("return") && !".,;:!?()[]*@{}<>_+=|\"".contains(String.valueOf(text))) {
            commitSpace();
        }
        if (" ".equals(text)) {
            // "\r\n".contains also matches "\r" or "\n" alone; the apostrophe resets the listener
            // too.
            autoAddPeriod();
        } else if ("\r\n".contains(text) || "'".contains(text)) {
            listener.onReset();
        }
        // Word being composed before this key; the correction and commit steps below compare
        // against it.
        String currentWordString = getCurrentWord();
        InputResponse inputResponse = new InputResponse();
        // Without a touch point the engine gets (-1, -1).
        TouchPoint point = new TouchPoint(-1.0f, -1.0f);
        if (touch_point != null) {
            point.x = touch_point.getX();
            point.y = touch_point.getY();
        }
        boolean isWordInFront = currentWordString.length() == 0;
        // Flags email-like input: "@" after a word, or "." once the word holds "@" past its first
        // character; e.g. word "a@b" plus "." gives atIndex 1, so the key skips inputCharacter.
        boolean isAtSymbol = text.equals("@") && !isWordInFront;
        if (!isAtSymbol && text.equals(".")) {
            int atIndex = currentWordString.indexOf("@");
            isAtSymbol = atIndex != -1 && atIndex != 0;
        }
        engine.isAvailable(-1);
        // inputCharacter runs only for unfolded keys with prediction on (always for Korean), no
        // pending reverted correction, no email-like key and neither ';' nor ':'; everything else
        // goes through inputString.
        if (!foldCase && (predictionEnabled || SharedPreferenceManager.INSTANCE.getLanguage().equals("Korean")) && !skipNextCommit && !isAtSymbol && !";:".contains(text)) {
            inputResponse = engine.inputCharacter(text, point);
            // A null response leaves the editor untouched.
            if (inputResponse == null) {
                return;
            }
            if (inputResponse.autoCorrection) {
                lastTypedWord = currentWordString;
                // correctedWord is the current word with deleteString's length cut from its end,
                // insertString appended and the last character dropped; e.g. word "teh", delete
                // "teh", insert "the " gives "the".
                StringBuilder sb = new StringBuilder(currentWordString);
                // The cut is skipped when deleteString is empty or longer than the word.
                if (inputResponse.deleteString.length() > 0 && inputResponse.deleteString.length() <= sb.length()) {
                    sb.delete(sb.length() - inputResponse.deleteString.length(), sb.length());
                }
                sb.append(inputResponse.insertString);
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                correctedWord = sb.toString();
            }
        } else {
            engine.inputString(text, true);
            // A reverted correction protects only this one key.
            skipNextCommit = false;
        }
        if (showNextWord) {
            // Refreshed before isReady() closes the bracket.
            hasMoreWords = engine.isStartOfSentence();
        }
        engine.isReady();
        // On the inputString path this reads the fresh InputResponse created above.
        autoCorrected = inputResponse.autoCorrection;
        if (!foldCase) {
            String prefix;
            if (autoCorrected) {
                inputConnection.startBatchEdit();
                String toInsertText = inputResponse.insertString;
                String composingWord = inputConnection.getComposingText();
                // When the replaced part is shorter than the composing text, the composing span is
                // rebuilt with what is left of it plus the insertion and then finished.
                if (inputResponse.deleteString.length() < composingWord.length()) {
                    prefix = inputResponse.deleteString;
                    prefix = CharacterUtils.removeLastCharacters(composingWord, prefix.length());
                    setComposing(prefix + toInsertText, currentWordString);
                    inputConnection.finishComposing();
                } else if (SharedPreferenceManager.INSTANCE.getLanguage().equals("Korean")) {
                    // Korean: only insertString from index difference onward is committed, and
                    // when no word is composing the committed text is first shortened by
                    // deleteString's length minus difference.
                    int difference = 0;
                    try {
                        for (int j = 0; j < inputResponse.deleteString.length(); j++) {
                            if (inputResponse.deleteString.indexOf(j) != toInsertText.indexOf(j)) {
                                difference = j;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        FkLog.debug(e.getLocalizedMessage());
                    }
                    if (currentWordString.length() == 0) {
                        inputConnection.finishComposing();
                        inputConnection.deleteCharsBeforeCursor(inputResponse.deleteString.length() - difference);
                    }
                    toInsertText = toInsertText.substring(difference);
                    commitSuggestion(toInsertText, currentWordString);
                } else {
                    // Without a composing word the replaced text is already committed, so its
                    // deleteString.length() characters are removed before the correction is
                    // committed.
                    if (currentWordString.length() == 0) {
                        inputConnection.finishComposing();
                        inputConnection.deleteCharsBeforeCursor(inputResponse.deleteString.length());
                    }
                    commitSuggestion(toInsertText, currentWordString);
                }
                inputConnection.endBatchEdit();
            } else {
                inputConnection.startBatchEdit();
                // With correcting off the key is committed at once, so no composing text builds
                // up.
                if (!correctingEnabled) {
                    commitSuggestion(text, currentWordString);
                } else {
                    String composedWord;
                    composedWord = getCurrentWord();
                    // If the engine still has a word after this key, the key extends the composing
                    // span; otherwise the word has ended (e.g. "hello" then space), so composing
                    // is finished, the earlier word goes to learnUserWord and the key is
                    // committed.
                    if (composedWord.length() != 0) {
                        appendComposing(text, currentWordString);
                    } else {
                        inputConnection.finishComposing();
                        commitWord(currentWordString, false);
                        commitSuggestion(text, currentWordString);
                    }
                }
                inputConnection.endBatchEdit();
            }
        }
        resetPending();
        if (showNextWord) {
            listener.setNextWordVisible(hasMoreWords);
        }
        // Callers pass false when an update is not wanted, as commitSpace does.
        if (updatePredictions) {
            requestUpdate();
        }
    }

    /**
     * While the last update was a swipe, backspace removes the whole swiped word.
     */
    public void handleDelete() {
        if (!swiping) {
            handleBackspace();
        } else {
            deleteWord();
        }
    }

    /**
     * Removes the current word from the core engine, then from the editor: as composing text when
     * the auto-correction preference is on, otherwise as the committed trailing word measured by
     * getTrailingWordLength.
     */
    public void deleteWord() {
        engine.isAvailable(-1);
        String currentWord = engine.getCurrentWord();
        // With no current word deleteTo is 0, so the engine removes nothing.
        int deleteTo = currentWord.length();
        if (currentWord.length() > 0) {
            deleteTo = currentWord.length() - CharacterUtils.removeLastCharacters(currentWord, currentWord.length()).length();
        }
        engine.removeCharacters(deleteTo, 0, false);
        engine.isReady();
        if (SharedPreferenceManager.INSTANCE.getAutoCorrection()) {
            inputConnection.startBatchEdit();
            inputConnection.clearComposingText();
            inputConnection.finishComposing();
            inputConnection.endBatchEdit();
        } else {
            int length = getTrailingWordLength();
            inputConnection.startBatchEdit();
            inputConnection.finishComposing();
            inputConnection.deleteCharsBeforeCursor(length);
            inputConnection.endBatchEdit();
        }
        requestUpdate();
    }

    /**
     * Like deleteWord, but one character beyond the word-derived count is removed from both engine
     * and editor; with no current word that is a single character.
     */
    public void deleteCharacter() {
        engine.isAvailable(-1);
        String currentWord = engine.getCurrentWord();
        int deleteTo = currentWord.length();
        if (currentWord.length() > 0) {
            deleteTo = currentWord.length() - CharacterUtils.removeLastCharacters(currentWord, currentWord.length()).length();
        }
        deleteTo += 1;
        engine.removeCharacters(deleteTo, 0, false);
        engine.isReady();
        inputConnection.startBatchEdit();
        inputConnection.finishComposing();
        // The same count is deleted from committed text once composing is finished.
        inputConnection.deleteCharsBeforeCursor(deleteTo);
        inputConnection.endBatchEdit();
        requestUpdate();
    }

    private void resetPending() {
    }

    /**
     * With a selection, the selection is replaced by "" and correction state is cancelled. With a
     * caret, composing text goes to deleteLastComposingCharacter. Otherwise one committed character
     * is deleted. Korean then reloads the engine context, while other languages undo a reverted
     * correction or reopen the current word as composing text.
     */
    public void handleBackspace() {
        resetPending();
        ExtractedText extractedText = inputConnection.getExtractedText();
        if (extractedText == null || (extractedText != null
                && extractedText.selectionEnd == extractedText.selectionStart)) {
            engine.isAvailable(-1);
            String curWord = engine.getCurrentWord();
            // With no current word, deleteTo comes from getCharLengthBeforeCursor; otherwise it is
            // how much removeLastCharacters(curWord, 1) shortens the word.
            int deleteTo = inputConnection.getCharLengthBeforeCursor();
            if (curWord.length() > 0) {
                deleteTo = curWord.length() - CharacterUtils.removeLastCharacters(curWord, 1).length();
            }
            // The response is kept to decide below whether revertCorrection runs.
            InputResponse revertTest = engine.deleteString(inputConnection.getTextBeforeCursor(deleteTo));
            // Re-read after the delete so setComposingWord can reopen what is left of the word.
            curWord = this.getCurrentWord();
            engine.isReady();
            inputConnection.startBatchEdit();
            // A composing span is shortened in place; otherwise one committed character is
            // deleted.
            if (inputConnection.getComposingText().length() > 0) {
                inputConnection.deleteLastComposingCharacter();
            } else {
                inputConnection.finishComposing();
                inputConnection.deleteCharBeforeCursor();
                // Korean resynchronizes the engine with the whole text before the cursor and
                // returns early, skipping the revert, the reopening and the suggestion refresh
                // below.
                if (SharedPreferenceManager.INSTANCE.getLanguage().equals("Korean")) {
                    String currentText = inputConnection.getAllTextBeforeCursor();
                    engine.setInputContext(currentText);
                    inputConnection.endBatchEdit();
                    return;
                }
                if (revertTest != null && revertTest.deleteReversion) {
                    this.revertCorrection(revertTest);
                } else if (correctingEnabled) {
                    this.setComposingWord(curWord);
                }
            }
            inputConnection.endBatchEdit();
            resetPending();
            String tempWord = engine.getCurrentWord();
            String contextText = engine.getContextText();
            // Word emptied but context left: suggestions are cleared with an empty list and
            // next-word visibility is refreshed instead of running a prediction update.
            if (TextUtils.isEmpty(tempWord) && !TextUtils.isEmpty(contextText)) {
                if (showNextWord) {
                    hasMoreWords = engine.isStartOfSentence();
                    listener.setNextWordVisible(hasMoreWords);
                }
                ArrayList<Candidate> emptyArr = new ArrayList<Candidate>();
                listener.onSuggestions(emptyArr);
            } else {
                requestUpdate();
            }
        } else {
            // Committing "" over the selection deletes it.
            inputConnection.finishComposing();
            inputConnection.commitText("", false);
            cancelCorrection();
        }
    }

    /**
     * Length of the text after the last space or newline before the cursor; e.g. "foo bar" gives 7
     * - 3 - 1 = 3, "foo\nba" gives 2, and text with neither gives its whole length.
     */
    private int getTrailingWordLength() {
        String allText = inputConnection.getAllTextBeforeCursor();
        // find the last space or line break
        int index = allText.lastIndexOf(" ");
        int wrapIndex = allText.lastIndexOf("\n");
        if (index <= wrapIndex) {
            index = wrapIndex;
        }
        if (index < 0) {
            return allText.length();
        }
        return allText.length() - index - 1;
    }

    /**
     * Applies a tapped candidate. Non-emoji candidates are matched by text against the current
     * suggestions and fed to inputSuggestion; emoji (type 4) are committed directly and added to
     * emoji history. A candidate with no matching suggestion commits nothing.
     */
    public void selectCandidate(Candidate candidate, boolean fromBar) {
        EditResult er;
        String selectedWord = candidate.getText();
        // Type 1 is what buildCandidates gives suggestionType 0, whose label formatSuggestion
        // wraps in quotes; the quotes are stripped and the word is learned.
        if (candidate.getType() == 1) { // strip the surrounding quotes
            selectedWord = selectedWord.substring(1, selectedWord.length() - 1);
            commitWord(selectedWord, false);
        }
        if (candidate.getType() != 4) {
            // Only the first suggestion with the same text is applied.
            for (Suggestion suggestion : suggestions) { // try finding selected one
                String sugString = suggestion.suggestionString;
                if (selectedWord.equals(sugString)) {
                    String prevWord = getCurrentWord();
                    engine.isAvailable(-1);
                    er = engine.inputSuggestion(suggestion);
                    engine.isReady();
                    if (er != null) {
                        lastInputTime = System.currentTimeMillis();
                        // With correcting on, the word is still composing text, so it is cleared;
                        // with it off, the word was committed, so the trailing word is deleted
                        // instead.
                        if (correctingEnabled) {
                            inputConnection.startBatchEdit();
                            inputConnection.clearComposingText();
                            inputConnection.finishComposing();
                            commitSuggestion(er.getText(), prevWord);
                            inputConnection.endBatchEdit();
                        } else {
                            int length = getTrailingWordLength();
                            inputConnection.startBatchEdit();
                            inputConnection.finishComposing();
                            inputConnection.deleteCharsBeforeCursor(length);
                            commitSuggestion(er.getText(), prevWord);
                            inputConnection.endBatchEdit();
                        }
                        resetPending();
                    } else {
                        // If inputSuggestion gives no result, the suggestion plus a space is fed
                        // as plain text to both engine and editor.
                        sugString = sugString + " ";
                        engine.isAvailable(-1);
                        engine.inputString(sugString, true);
                        engine.isReady();
                        inputConnection.startBatchEdit();
                        commitSuggestion(sugString, prevWord);
                        inputConnection.endBatchEdit();
                        resetPending();
                    }
                    // Taps from the bar refresh predictions at once.
                    if (fromBar) {
                        requestUpdate();
                    }
                    break;
                }
            }
        } else {
            engine.isAvailable(-1);
            // A word still composing is finished in the engine before the emoji is added.
            if (inputConnection.getComposingText().length() > 0) {
                engine.finishComposingWord();
            }
            engine.inputString(selectedWord, true);
            engine.isReady();
            inputConnection.startBatchEdit();
            inputConnection.commitText(selectedWord, false);
            inputConnection.endBatchEdit();
            EmojiHelper.INSTANCE.addEmojiHistory(selectedWord);
            // Clearing swiping makes the next letter and backspace behave as for typing.
            swiping = false;
            resetPending();
        }
        autoCorrected = false;
    }

    /**
     * Feeds the text to the engine and commits it as is, with no prediction update;
     * commitIfNotEmpty does the same but ignores null or empty text.
     */
    public void commitRaw(String selectedWord) {
        engine.isAvailable(-1);
        engine.inputString(selectedWord, false);
        engine.isReady();
        inputConnection.startBatchEdit();
        inputConnection.finishComposing();
        inputConnection.commitText(selectedWord, false);
        inputConnection.endBatchEdit();
    }

    public void commitIfNotEmpty(String selectedWord) {
        if (selectedWord != null && selectedWord.length() > 0) {
            engine.isAvailable(-1);
            engine.inputString(selectedWord, false);
            engine.isReady();
            inputConnection.startBatchEdit();
            inputConnection.finishComposing();
            inputConnection.commitText(selectedWord, false);
            inputConnection.endBatchEdit();
        }
    }

    /**
     * Removes deleteString.length() characters before the cursor and puts insertString back as
     * composing text; deleteString is passed only for setComposing's @/# check. skipNextCommit is
     * set after the edit, so the next key bypasses inputCharacter once.
     */
    private void revertCorrection(InputResponse testResult) {
        skipNextCommit = false;
        inputConnection.startBatchEdit();
        inputConnection.deleteCharsBeforeCursor(testResult.deleteString.length());
        setComposing(testResult.insertString, testResult.deleteString);
        inputConnection.endBatchEdit();
        skipNextCommit = true;
        autoCorrected = false;
        lastTypedWord = "";
        correctedWord = "";
    }

    /**
     * Does nothing with correcting off; an empty word clears the composing range with (0, 0).
     */
    private void setComposingWord(String curWord) {
        if (!correctingEnabled) {
            return;
        }
        if (curWord == null) {
            curWord = getCurrentWord();
        }
        if (curWord != null && curWord.length() > 0) {
            inputConnection.setComposingTextAtCursor(curWord);
        } else {
            inputConnection.setComposingRange(0, 0);
        }
    }

    /**
     * Only type 0 is quoted, e.g. hello becomes "hello"; other types pass through.
     */
    private String formatSuggestion(int type, String sug) {
        if (type == 0) {
            return String.format("\"%s\"", sug);
        }
        return sug;
    }

    /**
     * Words starting with "@" or "#" pass false as commitText's second argument and all others
     * pass true; setComposing and appendComposing apply the same rule. A null curWord is looked up
     * from the engine first.
     */
    final void commitSuggestion(String sug, String curWord) {
        System.currentTimeMillis();
        if (curWord == null) {
            curWord = getCurrentWord();
        }
        if (curWord != null && (curWord.startsWith("@") || curWord.startsWith("#"))) {
            inputConnection.commitText(sug, false);
        } else {
            inputConnection.commitText(sug, true);
        }
        resetPending();
    }

    final void setComposing(String sug, String curWord) {
        if (curWord == null) {
            curWord = getCurrentWord();
        }
        if (curWord != null && (curWord.startsWith("@") || curWord.startsWith("#"))) {
            inputConnection.setComposingText(sug, false);
        } else {
            inputConnection.setComposingText(sug, true);
        }
        resetPending();
    }

    private void appendComposing(String sug, String curWord) {
        if (curWord == null) {
            curWord = getCurrentWord();
        }
        if (curWord != null && (curWord.startsWith("@") || curWord.startsWith("#"))) {
            inputConnection.appendComposingText(sug, false);
        } else {
            inputConnection.appendComposingText(sug, true);
        }
        resetPending();
    }

    /**
     * Drops all correction state, resyncs the engine with the whole text before the cursor and
     * resets composing text before asking for predictions.
     */
    public void cancelCorrection() {
        autoCorrected = false;
        skipNextCommit = false;
        lastTypedWord = "";
        correctedWord = "";
        engine.isAvailable(-1);
        String allText = inputConnection.getAllTextBeforeCursor();
        engine.setInputContext(allText);
        engine.isReady();
        inputConnection.resetComposingText();
        requestUpdate();
    }

    /**
     * Removes the word from the core engine's dictionary.
     */
    public void forgetWord(String word) {
        engine.isAvailable(-1);
        engine.deleteDictWord(word);
        engine.isReady();
    }

    /**
     * A non-null point list marks the update as a swipe; requestUpdate passes null and so ends
     * swipe mode.
     */
    public void updatePredictions(List<Point> points) {
        scheduleUpdate(points);
    }

    public void requestUpdate() {
        scheduleUpdate(null);
    }

    /**
     * Only one PredictionTask runs at a time: a request arriving while one is running just sets
     * updatePending, and finishPendingUpdate replays it.
     */
    private void scheduleUpdate(List<Point> points) {
        if (!engineReady) {
            return;
        }
        // Set even when the request is then parked as pending.
        swiping = points != null;

        synchronized (updateLock) {
            if (updateRunning) {
                FkLog.debug("It's already updating, so omit...");
                updatePending = true;
                return;
            }
            updatePending = false;
            updateRunning = true;
        }

        // A swipe right after text gets a separating space unless hasMoreWords is set; commitSpace
        // does not schedule, so this does not recurse.
        if (points != null && !inputConnection.getTextBeforeCursor(2).endsWith(" ") && !hasMoreWords) {
            commitSpace();
        }

        // Runs on a bolts background executor; the task ends in finishPendingUpdate, which clears
        // updateRunning.
        Task.callInBackground(new PredictionTask(this, swiping, points));
    }

    /**
     * Turns suggestions into candidates (suggestionType 0 to type 1 with a quoted label,
     * auto-commit to 3, suggestionType 2 to 7, else 2), then interleaves emoji: each of the first
     * three gets its first unused emoji right after it, and other unused emoji go to the end. E.g.
     * tags [A, B] for the first word and [C, A] for the second give word1, A, word2, C, B.
     */
    final List<Candidate> buildCandidates() {
        List<Candidate> standardCandidates = new ArrayList<Candidate>();
        for (Suggestion suggestion : suggestions) {
            Candidate candidate = new Candidate();
            String sugString = suggestion.suggestionString;
            candidate.setWord(sugString);
            candidate.setLabel(sugString);
            if (suggestion.suggestionType == 0) {
                String formattedWord = formatSuggestion(suggestion.suggestionType, sugString);
                candidate.setLabel(formattedWord);
                candidate.setType(1);
            } else if (suggestion.shouldAutoCommit) {
                candidate.setType(3);
            } else if (suggestion.suggestionType == 2) {
                candidate.setType(7);
            } else {
                candidate.setType(2);
            }
            standardCandidates.add(candidate);
        }

        ArrayList<Candidate> emojiCandidates = new ArrayList<Candidate>();
        List<Candidate> finalCandidates = new ArrayList<Candidate>();
        ArrayList<String> usedEmojis = new ArrayList<String>();
        for (int i = 0; i < standardCandidates.size(); i++) {
            Candidate normalCandidate = standardCandidates.get(i);
            finalCandidates.add(normalCandidate);
            if (i < 3) {
                String word = normalCandidate.getWord();
                List<String> tags = getEmojiTags(word);
                addEmojiSuggestions(tags, normalCandidate, finalCandidates, emojiCandidates, usedEmojis);
            }
        }
        finalCandidates.addAll(emojiCandidates);
        return finalCandidates;
    }

    private List<String> getEmojiTags(String word) {
        return EmojiHelper.INSTANCE.getEmojisByTag(word);
    }

    /**
     * usedEmojis dedupes across all words, so an emoji tied to several words appears once, after
     * the first of them.
     */
    private void addEmojiSuggestions(List<String> tags, Candidate normalCandidate,
                                     List<Candidate> firstEmojis, List<Candidate> postEmojis, List<String> usedEmojis) {
        if (tags != null && tags.size() > 0) {
            String tagEmoji1 = tags.get(0);
            if (!usedEmojis.contains(tagEmoji1)) {
                String tagLabel1 = tagEmoji1;
                usedEmojis.add(tagEmoji1);
                Candidate tagSug1 = new Candidate(4, tagLabel1, tagLabel1);
                tagSug1.setParent(normalCandidate);
                firstEmojis.add(tagSug1);
            }
            for (int j = 1; j < tags.size(); j++) {
                String tagEmoji = tags.get(j);
                if (!usedEmojis.contains(tagEmoji)) {
                    String tagLabel = tagEmoji;
                    usedEmojis.add(tagEmoji);
                    Candidate tagSug = new Candidate(4, tagLabel, tagLabel);
                    tagSug.setParent(normalCandidate);
                    postEmojis.add(tagSug);
                }
            }
        }
    }

    /**
     * Called by PredictionTask at the end of every pass. A request that came in meanwhile is
     * replayed through a main-looper post of RefreshRunnable after a failed pass, and at once
     * otherwise; the direct requestUpdate call re-enters updateLock, which Java's reentrant
     * monitors allow.
     */
    void finishPendingUpdate(boolean needToDispatch) {
        synchronized (updateLock) {
            updateRunning = false;

            if (updatePending) {
                if (needToDispatch) {
                    try {
                        new Handler(Looper.getMainLooper()).post(new RefreshRunnable(this));
                    } catch (Exception e) {
                        FkLog.debug("finishPendingUpdatePredictionRequests " + "needToDispatch" + e.getLocalizedMessage());
                    }
                } else {
                    requestUpdate();
                }
            }
        }
    }

    /**
     * Sets showNextWord, toggles next-word prediction in the core engine and hides the next-word
     * view when off.
     */
    public void setAutoCorrection(boolean isChecked) {
        showNextWord = isChecked;
        engine.isAvailable(-1);
        engine.setNextWordPredictionEnabled(isChecked);
        engine.isReady();
        if (isChecked) {
            listener.setNextWordVisible(hasMoreWords);
        } else {
            listener.setNextWordVisible(false);
        }
    }

    /**
     * Also toggles space correction in the core engine.
     */
    public void setPredictionEnabled(boolean isChecked) {
        predictionEnabled = isChecked;
        engine.setSpaceCorrectionEnabled(isChecked);
    }

    public boolean isPredictionEnabled() {
        return predictionEnabled;
    }

    /**
     * Sets nextWordEnabled, which PredictionTask reads; isSpellCheck returns the same flag.
     */
    public void setAutoCapitalizationEnabled(boolean isChecked) {
        nextWordEnabled = isChecked;
    }

    public boolean isSpellCheck() {
        return nextWordEnabled;
    }

    public void setAutoSpace(boolean isChecked) {
        autoSpaceEnabled = isChecked;
    }

    public boolean isCorrecting() {
        return correctingEnabled;
    }

    public void setCorrecting(boolean isChecked) {
        correctingEnabled = isChecked;
    }

    public void setCapitalize(boolean forceUpperCase) {
        engine.setForceUpperCase(forceUpperCase);
    }

    /**
     * Copies the language's zip from assets into the files directory and unzips it there; an empty
     * name or a failed language lookup installs nothing.
     */
    private void installDictionary(String dicDirName) {
        if (!("").equals(dicDirName)) {
            String zipFileName = null;
            try {
                zipFileName = LanguageManager.getInstance().getLanguageByDirName(dicDirName).getZipName();
            } catch (Exception e) {
                FkLog.debug(e.getLocalizedMessage());
            }
            if (!TextUtils.isEmpty(zipFileName)) {
                String zipPath = appContext.getFilesDir() + File.separator + zipFileName;
                FileUtils.copyAssetToFile(appContext, zipFileName, zipPath);
                if (new File(zipPath).exists()) {
                    ZipUtils.unzipZipFile(zipPath);
                }
            }
        }
    }

    public void setContext(String tag, String expand) {
        engine.addShortcut(tag, expand);
    }

    public void commitWord(String word, boolean shouldCapitalize) {
        engine.learnUserWord(word, shouldCapitalize);
    }

    /**
     * Needs at least three key rows; fewer only logs a warning. Width and height are truncated,
     * e.g. 32.7 becomes 32, and scale is multiplied by 1.8, so 2.0 becomes 3.6.
     */
    public void setKeyLayout(List<List<Key>> oKeys, float keyWidth, float keyHeight, float scale) {
        if (oKeys != null) {
            if (oKeys.size() < 3) {
                FkLog.warn("WARNING: passed in button array has less expected items.");
            } else {
                float coreToDisplay = 1.8f;
                scale = scale * coreToDisplay;
                engine.setLayoutDetails(oKeys, (int) keyWidth, (int) keyHeight, scale);
            }
        }
    }

    /**
     * Forwards the flag to set10KeyMode.
     */
    public void setDebug(boolean DEBUG) {
        engine.set10KeyMode(DEBUG);
    }
}
