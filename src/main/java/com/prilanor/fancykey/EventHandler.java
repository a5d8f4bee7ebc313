package com.prilanor.fancykey;

import android.content.Intent;
import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.view.ContainingActivity;

/**
 * Handles what the service hands on from the keyboard, its dialogs and the EventBus: the start of
 * input in an app, the "more languages" button, a refused storage permission and a theme change.
 */
class EventHandler {
    private final FancyService service;

    EventHandler(FancyService service) {
        this.service = service;
    }

    /**
     * inputViewCreated tells whether the keyboard view has been built in this service.
     */
    void onInputStarted(String packageName, boolean inputViewCreated) {
        FkLog.log("input started in " + packageName + (inputViewCreated ? "" : " before the input view"));
    }

    /**
     * Opens the language page of the containing app, as the language-check dialog does.
     */
    void onMoreLanguageClicked() {
        Intent intent = new Intent(service, ContainingActivity.class);
        intent.putExtra("ToFragment", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    void onStoragePermissionDenied() {
        Toast.makeText(service, R.string.permission_sdcard_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-reads the keyboard style and plays the keyboard animation, so the new theme shows.
     */
    void onThemeChanged() {
        service.getKeyboardController().reloadKeyboardView();
    }
}
