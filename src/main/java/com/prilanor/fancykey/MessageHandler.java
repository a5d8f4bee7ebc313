package com.prilanor.fancykey;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prilanor.fancykey.core.Candidate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Brings suggestion results to the main thread. Message 0 carries a candidate list for the bar;
 * message 1 resets the bar to an empty list. Holds the service weakly, so queued messages do not
 * keep a destroyed service alive.
 */
class MessageHandler extends Handler {
    private final WeakReference<FancyService> serviceRef;

    MessageHandler(FancyService service) {
        super(Looper.getMainLooper());
        serviceRef = new WeakReference<>(service);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        FancyService service = serviceRef.get();
        if (service == null) return;
        switch (msg.what) {
            case 0:
                service.updateCandidateList((List<Candidate>) msg.obj);
                break;
            case 1:
                service.updateCandidateList(new ArrayList<Candidate>());
                break;
        }
    }
}
