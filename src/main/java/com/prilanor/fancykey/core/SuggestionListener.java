/*
 * Callbacks receiving candidates, next-word visibility and reset signals from the engine.
 */
package com.prilanor.fancykey.core;

import java.util.List;

public interface SuggestionListener {

    void onSuggestions(List<Candidate> candidates);

    void setNextWordVisible(boolean isVisible);

    void onReset();

}
