// Stand-in for com.google.android.voiceime.VoiceRecognitionTrigger (not served). The real trigger
// hands voice input to a speech service; a speech service is not rebuilt, so this plain stand-in
// only does what its callers need: voice input counts as installed and enabled when the device has
// an activity for RecognizerIntent.ACTION_RECOGNIZE_SPEECH, and startVoiceRecognition starts it.
// Only the members the app calls.
package com.google.android.voiceime;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.speech.RecognizerIntent;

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
        return !inputMethodService.getPackageManager().queryIntentActivities(recognizeSpeech(), 0).isEmpty();
    }

    public boolean isEnabled() {
        return isInstalled();
    }

    /** Starts the device's speech recognizer, if it has one. */
    public void startVoiceRecognition() {
        if (isInstalled()) {
            inputMethodService.startActivity(recognizeSpeech().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static Intent recognizeSpeech() {
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    }
}
