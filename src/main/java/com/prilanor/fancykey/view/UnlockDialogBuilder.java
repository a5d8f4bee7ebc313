/*
 * A SimpleDialog builder whose positive button runs a caller-supplied ActionCallback. When none is
 * set, it opens the rate page with the stored context and logs a rate-dialog click. CREATOR makes
 * it Parcelable through the Parcel constructor.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.util.AppLinkUtils;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

public class UnlockDialogBuilder extends SimpleDialog.Builder {
    /**
     * Set only by the Context constructor.
     */
    private Context mContext;

    public UnlockDialogBuilder() {
    }

    public UnlockDialogBuilder(Context context) {
        this.mContext = context;
    }

    public UnlockDialogBuilder(Parcel source) {
        super(source);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        // The base builder's handling runs first, then the custom action.
        super.onPositiveActionClicked(fragment);
        if (listener != null) {
            listener.onAction();
        } else {
            AppLinkUtils.openRatePage(mContext);
            LogEventManager.INSTANCE.clickRateDialog("Unlimit");
        }
    }


    /**
     * Not written to or read from the Parcel here, so a builder rebuilt through CREATOR has no
     * listener and takes the rate-page branch.
     */
    private ActionCallback listener;

    public UnlockDialogBuilder setOnPositiveActionClickedListener(ActionCallback val) {
        listener = val;
        // Returns this so the call can be chained with the other builder setters.
        return this;
    }

    public static final Parcelable.Creator<UnlockDialogBuilder> CREATOR = new Parcelable.Creator<UnlockDialogBuilder>() {
        @Override
        public UnlockDialogBuilder createFromParcel(Parcel source) {
            return new UnlockDialogBuilder(source);
        }

        @Override
        public UnlockDialogBuilder[] newArray(int size) {
            return new UnlockDialogBuilder[size];
        }
    };
}
