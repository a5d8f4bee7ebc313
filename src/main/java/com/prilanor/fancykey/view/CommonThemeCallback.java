/*
 * Callback contract that receives a chosen Candidate through setCallback.
 */
package com.prilanor.fancykey.view;

import com.prilanor.fancykey.core.Candidate;

interface CommonThemeCallback {
    void setCallback(Candidate candidate);
}
