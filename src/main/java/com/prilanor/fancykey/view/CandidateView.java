/*
 * Keyboard candidate strip that lays suggestions out left to right in one row and turns touches
 * into selections. onDraw measures each candidate plus padding and spreads leftover width among
 * those that fit. It highlights the one under the finger, records it in selectedIndex, and reports
 * through showCandidatePanel a value that is 0 when every candidate was drawn. onTouchEvent stores
 * the touch x and invalidates, so the drawing pass decides what is pressed; lifting the finger
 * commits it via selectCandidate. service has no null check, so setService must come before
 * candidates are drawn or a touch ends.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.core.Candidate;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CandidateView extends View {

    /**
     * Each candidate takes its text width plus this padding; drawing starts halfItemPadding from
     * the left.
     */
    private static final int itemPadding = DensityUtils.dpToPx(48.0f);
    private static final int halfItemPadding = itemPadding / 2;

    private FancyService service;
    List<Candidate> suggestions;
    /**
     * Holds the x coordinate of the current touch, or -1 without one; drawSugg compares it with
     * each candidate's span.
     */
    private int pressedIndex = -1;
    /**
     * Index of the candidate under the finger. It is written while drawing and read on finger up
     * and by the long-press timer; -1 means none.
     */
    int selectedIndex;
    private Paint paint;
    /**
     * Split point for shortening an over-wide lone candidate; it persists between draws and is
     * reset to 0 when that candidate fits.
     */
    private int ellipsisIndex;
    private int downX;
    private int downY;
    /**
     * Set once the finger strays beyond touchSlop from the down point; it stays set until the next
     * down.
     */
    private boolean moved = false;
    boolean upReceived = false;
    private Runnable longPressRunnable;
    CommonThemeCallback longTouchListener;
    private static int touchSlop;

    private int textColor;
    /**
     * Start x and measured width of each candidate laid out in the current pass, filled from index
     * 0 on every draw.
     */
    private int[] itemWidths = new int[48];
    private int[] itemStarts = new int[48];

    /**
     * candidate个数的
     */
    private int itemCount = 0;
    private int autoCorrectionColor;

    public CandidateView(Context context) {
        super(context);
        init(context);
    }

    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        Resources resources = context.getResources();

        // The normal paint color and textColor come from the same theme key. autoCorrectionColor
        // serves both marked candidates and the pressed highlight.
        int candidateNormal = ThemeManager.INSTANCE.getColor("Predict_Text_Color_Key");
        autoCorrectionColor = ThemeManager.INSTANCE.getColor("Predict_AutoCorrection_Color_Key");
        textColor = ThemeManager.INSTANCE.getColor("Predict_Text_Color_Key");
        paint = new Paint();
        paint.setColor(candidateNormal);
        paint.setAntiAlias(true);

        float height = resources.getDimensionPixelSize(R.dimen.candidate_font_height);
        paint.setTextSize(height);

        paint.setStrokeWidth(0);

        createLongPressRunnable();

        // touchSlop is static, so the most recently initialized view sets it for every instance.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent me) {
        int action = me.getAction();
        // Every action overwrites pressedIndex with the touch x before the switch; clearPressed
        // later sets it back to -1.
        pressedIndex = (int) me.getX();
        int x = (int) me.getX();
        int y = (int) me.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                invalidate();
                downX = x;
                downY = y;
                moved = false;
                upReceived = false;
                removeCallbacks(longPressRunnable);
                // Restarting the timer on each down keeps only one long press pending.
                postDelayed(longPressRunnable, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    // The first move beyond touchSlop on either axis sets moved, which blocks the
                    // long press.
                    if (Math.abs(downX - x) > touchSlop || Math.abs(downY - y) > touchSlop) {
                        moved = true;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                upReceived = true;
                // While the service shows its delete dialog, lifting the finger drops the
                // selection instead of committing it.
                if (service.isDeleteDialogShowing()) {
                    selectedIndex = -1;
                    clearPressed();
                    requestLayout();
                    break;
                }
                // selectedIndex comes from the last draw. For example, a touch at x=360 over a
                // candidate drawn at 300 with width 150 marks it, and lifting the finger commits
                // it.
                if (selectedIndex >= 0) {
                    service.selectCandidate(selectedIndex);
                }
                // UP leaves the long-press callback posted; upReceived makes a later firing do
                // nothing.
                selectedIndex = -1;
                clearPressed();
                requestLayout();
                break;
            case MotionEvent.ACTION_CANCEL:
                upReceived = true;
                // CANCEL removes the timer and clears the selection without committing anything.
                removeCallbacks(longPressRunnable);
                selectedIndex = -1;
                clearPressed();
                break;
        }

        return true;
    }

    private void clearPressed() {
        pressedIndex = -1;
        invalidate();
    }

    public void setService(FancyService listener) {
        service = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            super.onDraw(canvas);
        }

        // Before the first setSuggestions the list is null. After any set or clear it is a list,
        // and an empty one draws nothing and makes no service call.
        if (suggestions == null)
            return;

        int x = halfItemPadding;

        int count = suggestions.size();
        // Row height comes from AppConstants.candidateHeight, not from the view's own height.
        int height = (int) AppConstants.candidateHeight;
        int width = this.getWidth();

        final Paint paint = this.paint;
        final int pressedIndex = this.pressedIndex;

        // Centers the text vertically; ascent is negative, so height 120, text size 40 and ascent
        // -37 give y = 40 + 37 = 77.
        int y = (int) (((float) height - paint.getTextSize()) / 2 - paint.ascent());

        String firstSug = null;
        int firstX = 0;

        itemCount = 0;
        for (int i = 0; i < count; i++) {
            String suggestion = suggestions.get(i).getText();
            int suggestionWidth = (int) paint.measureText(suggestion) + itemPadding;
            if (i == 0) {
                firstX = suggestionWidth;
                firstSug = suggestion;
            }

            // The first candidate that would cross the right edge ends layout: those before it are
            // drawn and the rest are left out.
            if (x + suggestionWidth > width) {
                if (i > 0) {
                    if (0 < itemCount) {
                        // Leftover width is split evenly, and candidate j moves right by j shares.
                        // For example, width 1000 with two candidates ending at x=800 leaves 200,
                        // so drawStart is 100 and the second candidate shifts 100 px.
                        int drawStart = (width - x) / itemCount;

                        for (int j = 0; j < itemCount; j++) {
                            int drawX = itemStarts[j] + drawStart * j;
                            // Candidate 0 of type 3, or a later one of type 3 or 7, is drawn bold
                            // in autoCorrectionColor, but only when the auto-correction preference
                            // is on.
                            boolean rightSpecial = (j == 0 && suggestions.get(j).getType() == 3);
                            boolean wrongSpecial = (j >= 1 && (suggestions.get(j).getType() == 3 || suggestions.get(j).getType() == 7));
                            if ((rightSpecial || wrongSpecial) && SharedPreferenceManager.INSTANCE.getAutoCorrection()) {
                                paint.setFakeBoldText(true);
                                paint.setColor(autoCorrectionColor);
                            } else {
                                paint.setFakeBoldText(false);
                                paint.setColor(textColor);
                            }

                            // A lone fitting candidate is drawn at the left padding rather than
                            // spread. It becomes selectedIndex 0 on each draw, so lifting the
                            // finger anywhere commits it.
                            if (itemCount == 1 && j == 0) {
                                if (firstSug != null && firstX > 0) {
                                    try {
                                        String draw = firstSug;
                                        if (firstX >= width) {
                                            // A nonzero ellipsisIndex left from an earlier draw is
                                            // reused instead of recomputed.
                                            if (ellipsisIndex == 0)
                                                ellipsisIndex = (firstSug.length() - 3) / 2;
                                            int offset = 1;
                                            // Each pass rebuilds draw from the previous result:
                                            // the first ellipsisIndex chars, then "...", then a
                                            // tail starting offset chars further in. Passes
                                            // continue until it fits or offset reaches
                                            // ellipsisIndex.
                                            while (firstX >= width && ellipsisIndex - offset > 0) {
                                                draw = draw.substring(0, ellipsisIndex) + "..." + draw.substring(draw.length() - ellipsisIndex + offset);
                                                suggestionWidth = (int) paint.measureText(draw);
                                                firstX = suggestionWidth + itemPadding;
                                                offset++;
                                            }
                                        } else
                                            ellipsisIndex = 0;

                                        canvas.drawText(draw, halfItemPadding, y, paint);
                                        selectedIndex = j;
                                    } catch (Exception e) {
                                        drawSugg(canvas, paint, pressedIndex, drawX, y, j);
                                    }
                                }

                            } else {
                                drawSugg(canvas, paint, pressedIndex, drawX, y, j);
                            }
                        }
                    }
                    // Passes i, the index of the first candidate left out, and stops drawing.
                    service.showCandidatePanel(i);
                    return;
                } else {
                    // Only candidate 0 gets here, when it alone is wider than the row.
                    itemStarts[i] = x;
                    itemWidths[i] = suggestionWidth;
                    itemCount++;
                }

                String text = firstSug;
                int textWidth = firstX;
                // Reports 1 when other candidates exist, since only the first one is shown.
                if (count > 1) {
                    service.showCandidatePanel(1);
                } else {
                    service.showCandidatePanel(0);
                }

                if (0 < itemCount) {
                    int drawX = x + suggestionWidth;
                    // drawX lies past the right edge here, so drawStart is negative, but it only
                    // multiplies j = 0.
                    int drawStart = (width - drawX) / itemCount;
                    for (int j = 0; j < itemCount; j++) {
                        int drawXj = itemStarts[j] + drawStart * j;

                        boolean rightSpecial = (j == 0 && suggestions.get(j).getType() == 3);
                        boolean wrongSpecial = (j >= 1 && (suggestions.get(j).getType() == 3 || suggestions.get(j).getType() == 7));
                        if ((rightSpecial || wrongSpecial) && SharedPreferenceManager.INSTANCE.getAutoCorrection()) {
                            paint.setFakeBoldText(true);
                            paint.setColor(autoCorrectionColor);
                        } else {
                            paint.setFakeBoldText(false);
                            paint.setColor(textColor);
                        }

                        if (itemCount == 1 && j == 0) {
                            // text of first cand.
                            if (text != null && textWidth > 0) {
                                try {
                                    String draw = text;
                                    if (textWidth >= width) {
                                        // Here ellipsisIndex is always recomputed. A 20-char text
                                        // gives (20-3)/2 = 8. The first pass keeps chars 0–7, adds
                                        // "..." and keeps the tail from index 13, 18 chars in all;
                                        // each later pass drops one more tail char.
                                        ellipsisIndex = (text.length() - 3) / 2;
                                        int offset = 1;
                                        while (textWidth >= width && ellipsisIndex - offset > 0) {
                                            draw = draw.substring(0, ellipsisIndex) + "..." + draw.substring(draw.length() - ellipsisIndex + offset);
                                            suggestionWidth = (int) paint.measureText(draw);
                                            textWidth = suggestionWidth + itemPadding;
                                            offset++;
                                        }
                                    } else
                                        ellipsisIndex = 0;
                                    canvas.drawText(draw, halfItemPadding, y, paint);
                                    selectedIndex = j;
                                } catch (Exception e) {
                                    // Any exception while shortening falls back to drawing the
                                    // full text at its spread position.
                                    drawSugg(canvas, paint, this.pressedIndex, drawXj, y, j);
                                }
                            } else
                                break;
                        } else {
                            drawSugg(canvas, paint, pressedIndex, drawXj, y, j);
                        }
                    }
                }
                return;
            }

            // A fitting candidate is recorded and x moves past it.
            itemStarts[i] = x;
            itemWidths[i] = suggestionWidth;
            itemCount++;
            x += suggestionWidth;

            // Reaching the last candidate with room left means every candidate fits, so 0 is
            // reported and all of them are drawn with the leftover spread.
            if (count == 1 || i == count - 1) {
                service.showCandidatePanel(0);
                if (0 < itemCount) {
                    int drawX = x;
                    int drawStart = (width - drawX) / itemCount;
                    for (int j = 0; j < itemCount; j++) {
                        int drawXj = itemStarts[j] + drawStart * j;
                        boolean rightSpecial = (j == 0 && suggestions.get(j).getType() == 3);
                        boolean wrongSpecial = (j >= 1 && (suggestions.get(j).getType() == 3 || suggestions.get(j).getType() == 7));
                        if ((rightSpecial || wrongSpecial) && SharedPreferenceManager.INSTANCE.getAutoCorrection()) {
                            paint.setFakeBoldText(true);
                            paint.setColor(autoCorrectionColor);
                        } else {
                            paint.setFakeBoldText(false);
                            paint.setColor(textColor);
                        }

                        if (itemCount == 1 && j == 0) {
                            // text of first cand.
                            if (firstSug != null && firstX > 0)
                                try {
                                    String draw = firstSug;
                                    if (firstX >= width) {
                                        if (ellipsisIndex == 0)
                                            ellipsisIndex = (firstSug.length() - 3) / 2;
                                        int offset = 1;
                                        while (firstX >= width && ellipsisIndex - offset > 0) {
                                            draw = draw.substring(0, ellipsisIndex) + "..." + draw.substring(draw.length() - ellipsisIndex + offset);
                                            suggestionWidth = (int) paint.measureText(draw);
                                            firstX = suggestionWidth + itemPadding;
                                            offset++;
                                        }
                                    } else
                                        ellipsisIndex = 0;
                                    canvas.drawText(draw, halfItemPadding, y, paint);
                                    selectedIndex = j;
                                } catch (Exception e) {
                                    drawSugg(canvas, paint, pressedIndex, drawXj, y, j);
                                }

                        } else {
                            drawSugg(canvas, paint, pressedIndex, drawXj, y, j);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the candidate, then draws it again in autoCorrectionColor if the touch x lies in [x, x
     * + itemWidths[i]). The span starts at the shifted drawing x but uses the stored width, and a
     * hit sets selectedIndex.
     */
    private void drawSugg(Canvas canvas, Paint paint, int pressedIndex, int x, int y, int i) {
        canvas.drawText(suggestions.get(i).getText(), x, y, paint);
        if (pressedIndex >= x && pressedIndex < x + itemWidths[i]) {
            paint.setFakeBoldText(false);
            paint.setColor(autoCorrectionColor);
            canvas.drawText(suggestions.get(i).getText(), x, y, paint);
            selectedIndex = i;
        }
    }

    public void setSuggestions(List<Candidate> sugs) {
        // Clearing first means a null argument leaves an empty list, not the old candidates.
        // Non-null input is copied into a new ArrayList, so the caller's later adds or removes do
        // not change what is drawn.
        clearSuggestions();

        if (sugs != null)
            suggestions = new ArrayList<Candidate>(sugs);

        invalidate();
        requestLayout();
    }

    public void clearSuggestions() {
        suggestions = new ArrayList<Candidate>();
        pressedIndex = -1;
        selectedIndex = -1;
        invalidate();
    }

    /**
     * Same reset as clearSuggestions but without invalidate, so nothing redraws until something
     * else triggers it.
     */
    public void resetSuggestions() {
        suggestions = new ArrayList<Candidate>();
        pressedIndex = -1;
        selectedIndex = -1;
    }

    public void createLongPressRunnable() {

        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the candidate at the moment the timer fires. If nothing is selected, there
                // is no candidate.
                if (selectedIndex > -1) {
                    longPressCandidate = suggestions.get(selectedIndex);
                } else {
                    longPressCandidate = null;
                }
                // A long press is delivered only while the finger is still down and has not moved
                // beyond touchSlop.
                if (!upReceived && !moved) {
                    if (isValidCandidate(longPressCandidate) && longTouchListener != null) {
                        longTouchListener.setCallback(longPressCandidate);
                        // Cleared after a delivery.
                        longPressCandidate = null;
                    }
                }
            }
        };
    }

    /**
     * Candidate picked by the long-press timer; it is null when nothing is pending.
     */
    Candidate longPressCandidate = null;

    public void setonCandidateLongTouchListener(CommonThemeCallback commonThemeCallback) {
        this.longTouchListener = commonThemeCallback;
    }


    /**
     * Rejects null candidates, empty text and text containing a double quote.
     */
    private boolean isValidCandidate(Candidate candidate) {
        return candidate != null && !TextUtils.isEmpty(candidate.getText()) && !candidate.getText().contains("\"");
    }
}
