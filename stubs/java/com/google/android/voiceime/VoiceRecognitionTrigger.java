// Stand-in for com.google.android.voiceime.VoiceRecognitionTrigger (not served). The real trigger
// hands voice input to a speech service; a speech service is not rebuilt, so this plain stand-in
// only does what its callers need: it reports no voice input installed or enabled, so the keyboard
// keeps voice off, and startVoiceRecognition starts nothing. Only the members the app calls.
package com.google.android.voiceime;

import android.content.Context;
import android.inputmethodservice.InputMethodService;

public class VoiceRecognitionTrigger {

    /** Told when voice input becomes enabled or disabled; that never changes here. */
    public interface Listener {
        void onVoiceImeEnabledStatusChange();
    }

    private final InputMethodService inputMethodService;
    private Listener listener;

    public VoiceRecognitionTrigger(InputMethodService inputMethodService) {
        this.inputMethodService = inputMethodService;
    }

    public void register(Listener listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        listener = null;
    }

    public boolean isInstalled() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    /** No speech service here: nothing starts. */
    public void startVoiceRecognition() {
    }
}
