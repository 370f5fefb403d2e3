/*
 * Background work that renders the owner's code to a bitmap sized to the display. It stores the
 * bitmap on the owner, then posts a RenderResultRunnable to show it. The progress dialog is always
 * dismissed at the end.
 */
package com.pp040773.androidapps.qrviewer;

import android.view.Display;

import com.syderix.BackgroundTask;
import com.syderix.DialogBuilder;

final class RenderTask extends BackgroundTask<Void> {
    private Display display;
    private DialogBuilder progress;
    final CodeImagePage owner;

    RenderTask(CodeImagePage owner, Display display, DialogBuilder progress) {
        this.owner = owner;
        this.display = display;
        this.progress = progress;
    }

    @Override
    protected final void doWork() {
        try {
            // The field is written on the worker thread, and RenderResultRunnable reads it after
            // the post.
            owner.bitmap = QrRenderer.renderQrBitmap(owner.code,
                    display.getWidth(), display.getHeight());
            owner.post(new RenderResultRunnable(this));
        } finally {
            // The finally block dismisses the dialog even if rendering throws, though no result
            // runnable is posted then.
            if (progress != null) {
                progress.dismiss();
            }
        }
    }
}
