/*
 * Runs after RenderTask posts it to the code image page, and shows the render result there. A
 * missing bitmap shows a translated error followed by the code's format. Otherwise the bitmap
 * becomes the shown code for formats in supportedFormats, or the page background for other
 * formats.
 */
package com.pp040773.androidapps.qrviewer;

import android.graphics.drawable.BitmapDrawable;

import com.syderix.Translator;
import com.syderix.ViewStyler;

final class RenderResultRunnable implements Runnable {
    private RenderTask renderTask;

    RenderResultRunnable(RenderTask renderTask) {
        this.renderTask = renderTask;
    }

    @Override
    public final void run() {
        // The bitmap is null when QrRenderer's encoder threw, which happens for formats it cannot
        // encode.
        if (renderTask.owner.bitmap == null) {
            CodeImagePage.showMessage(renderTask.owner,
                    renderTask.owner.getContentLayout(),
                    Translator.translate("MSG_FORMAT_NOT_SUPPORTED")
                            + "\n" + renderTask.owner.code
                                    .getFormat());
        } else {
            // Wraps the rendered bitmap so it can be shown as a code view or a background.
            BitmapDrawable bitmapDrawable =
                    new BitmapDrawable(renderTask.owner.bitmap);
            // Supported formats get a dedicated code view; the rest are only painted behind the
            // content.
            if (CodeImagePage.supportedFormats
                    .contains(renderTask.owner.code.getFormat())) {
                CodeImagePage.showCode(renderTask.owner,
                        bitmapDrawable);
            } else {
                CodeImagePage.setPageBackground(renderTask.owner,
                        bitmapDrawable);
            }
            // Styling is applied only after a successful render; the views showCode adds are
            // styled only here.
            ViewStyler.apply(((QrViewer) renderTask.owner
                    .getContext()).getResourceHelper(),
                    renderTask.owner.getContentLayout(),
                    ((QrViewer) renderTask.owner
                            .getContext()).getConfig());
        }
    }
}
