/*
 * One background prediction pass started by scheduleUpdate. It asks the core engine for
 * suggestions, from swipe points when swipeFlag is set and for the current context otherwise,
 * stores them in the owner's suggestions and hasMoreWords, then builds candidates and hands them
 * to the listener. In swipe mode the top candidate is also typed into the engine and editor, or a
 * retry placeholder is shown. Every pass ends in finishPendingUpdate, with true on failure so a
 * waiting request is reposted to the main looper.
 */
package com.prilanor.fancykey.core;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.model.Point;
import com.prilanor.fkinputengineandroid.fkinputengine.Suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class PredictionTask implements Callable {
    /**
     * Shared with the caller: the task writes its suggestions and hasMoreWords and edits through
     * its input connection.
     */
    final InputEngine engineOwner;
    private boolean swipeFlag;
    List<Point> points;
    boolean swipeMode = false;
    List<Candidate> candidates = new ArrayList<Candidate>();
    /**
     * Engine word read right after the query; it feeds the @/# rule when the swipe result is
     * placed in the editor.
     */
    String currentWord = "";

    @Override
    public Object call() {
        return compute();
    }

    public PredictionTask(InputEngine engine, boolean swipe, List points) {
        this.engineOwner = engine;
        swipeFlag = swipe;
        this.points = points;
    }

    public Void compute() {
        boolean canProceed = true;
        swipeMode = swipeFlag;
        if (swipeMode) {
            if (points != null && points.size() >= 0) {
                // Swipe points are split into parallel x and y arrays for appendSwipePoints.
                float[] swipeX = new float[points.size()];
                float[] swipeY = new float[points.size()];
                for (int i = 0; i < points.size(); i++) {
                    swipeX[i] = points.get(i).getX();
                    swipeY[i] = points.get(i).getY();
                }
                // A false isAvailable(-1) counts as failure and skips the query.
                if (engineOwner.engine.isAvailable(-1)) {
                    engineOwner.engine.beginSwipeSession();
                    engineOwner.engine.appendSwipePoints(swipeX, swipeY);
                    // Cleared before querying, so a failed query leaves no stale suggestions.
                    engineOwner.suggestions = new Suggestion[0];
                    Suggestion[] sugs = engineOwner.engine.endSwipeSession();
                    if (sugs != null) {
                        engineOwner.suggestions = sugs;
                        engineOwner.hasMoreWords = engineOwner.engine.isStartOfSentence();
                        currentWord = engineOwner.engine.getCurrentWord();
                    } else {
                        FkLog.warn("Failed to get suggestions.");
                        canProceed = false;
                    }
                    engineOwner.engine.isReady();
                } else {
                    canProceed = false;
                }
            }
        } else {
            if (engineOwner.engine.isAvailable(-1)) {
                engineOwner.suggestions = new Suggestion[0];
                Suggestion[] sugs = engineOwner.engine.getSuggestions();
                if (sugs != null) {
                    engineOwner.suggestions = sugs;
                    engineOwner.hasMoreWords = engineOwner.engine.isStartOfSentence();
                    currentWord = engineOwner.engine.getCurrentWord();
                } else {
                    FkLog.warn("Failed to get suggestions.");
                    canProceed = false;
                }
                engineOwner.engine.isReady();
            } else {
                canProceed = false;
            }
        }
        if (!canProceed) {
            FkLog.warn("Failed to go on with updating predictions, schedule for next cycle.");
            engineOwner.finishPendingUpdate(true);
        } else {
            // With nextWordEnabled off, typed updates only refresh next-word visibility and send
            // no candidates; swipes still build them.
            if (!engineOwner.nextWordEnabled
                    && !swipeMode) {
                if (engineOwner.showNextWord) {
                    engineOwner.listener.setNextWordVisible(engineOwner.hasMoreWords);
                }
            } else {
                candidates = engineOwner.buildCandidates();
                if (swipeMode) {
                    if (candidates.size() > 0) {
                        // The top swipe candidate is written to the engine and placed in the
                        // editor, as composing text with correcting on or committed otherwise.
                        Candidate auto = candidates.get(0);
                        engineOwner.engine.inputString(auto.getWord(), true);
                        engineOwner.skipNextCommit = false;
                        engineOwner.inputConnection.startBatchEdit();
                        engineOwner.inputConnection.finishComposing();
                        if (engineOwner.correctingEnabled) {
                            engineOwner.setComposing(auto.getWord(), currentWord);
                        } else {
                            engineOwner.commitSuggestion(auto.getWord(), currentWord);
                        }
                        engineOwner.inputConnection.endBatchEdit();
                    } else {
                        // With no candidates, a type 6 placeholder asks the user to swipe again.
                        Candidate emptyCandidate = new Candidate();
                        emptyCandidate.setType(6);
                        emptyCandidate.setLabel("Please Swipe Again");
                        emptyCandidate.setWord("Please Swipe Again");
                        candidates.add(emptyCandidate);
                    }
                    if (engineOwner.showNextWord) {
                        engineOwner.engine.isAvailable(-1);
                        engineOwner.hasMoreWords = engineOwner.engine.isStartOfSentence();
                        engineOwner.engine.isReady();
                    }
                }
                // Called on the background thread the task runs on.
                engineOwner.listener.onSuggestions(candidates);
                if (engineOwner.showNextWord) {
                    engineOwner.listener.setNextWordVisible(engineOwner.hasMoreWords);
                }
            }
            // false: a waiting request is replayed directly from this thread.
            engineOwner.finishPendingUpdate(false);
        }
        return null;
    }
}
