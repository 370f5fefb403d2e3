package com.syderix;

import android.app.Dialog;

/**
 * Handle of a shown dialog; dismiss may be called from any thread.
 */
public final class DialogBuilder {
    private Dialog dialog;

    public DialogBuilder(Dialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
