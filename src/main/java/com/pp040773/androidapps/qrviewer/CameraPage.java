/*
 * Page that fills its layout with a CameraView and wires it to a CameraCaptureCallback. populate
 * creates the view. createContent attaches the callback and writes the static preview and picture
 * sizes in CameraSizes from the model's camera config. destroyAds detaches the callback.
 * cameraView is only assigned in populate, so createContent and destroyAds depend on populate
 * having run first.
 */
package com.pp040773.androidapps.qrviewer;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syderix.AdLayoutContainer;
import com.syderix.CameraSizes;
import com.syderix.Dimension;
import com.pp040773.androidapps.lib.AbsActivity;
import com.pp040773.androidapps.lib.gui.widget.PageBar;
import com.pp040773.androidapps.lib.io.device.CameraView;
import com.pp040773.androidapps.lib.io.device.FrameCfg;
import com.pp040773.androidapps.lib.io.device.Size;

final class CameraPage extends AdLayoutContainer<QrViewer, PageFactory> {
    /**
     * Null until populate runs.
     */
    private CameraView cameraView;

    public CameraPage(QrViewer qrViewer) {
        super(qrViewer, new PageBar(qrViewer, true));
    }

    /**
     * The configured size wins when set, otherwise the fallback; e.g. a configured 640x480 gives
     * Dimension(640, 480).
     */
    private static Dimension pickSize(FrameCfg frameCfg, Dimension defaultSize) {
        Size cfgSize = frameCfg.getSize();
        // Width comes from cfgSize, but height calls frameCfg.getSize() a second time.
        return cfgSize == null ? defaultSize : new Dimension(cfgSize.getWidth(), frameCfg
                .getSize().getHeight());
    }

    @Override
    protected final void populate(LinearLayout layout) {
        cameraView = new CameraView((AbsActivity) getContext());
        layout.addView(cameraView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public final void destroyAds() {
        super.destroyAds();
        // Detaching the callback stops further frames from reaching CameraCaptureCallback once the
        // page is torn down.
        cameraView.clearCaptureCallback();
    }

    @Override
    protected final void createContent() {
        cameraView.setCaptureCallback(new CameraCaptureCallback(this));
        // These are static fields, so the last page to run createContent sets the sizes for every
        // reader. An unset video size falls back to DEFAULT_SIZE, and an unset frame size falls
        // back to NO_SIZE.
        CameraSizes.previewSize = pickSize(((QrViewer) getContext())
                .getModel().getCamConfig().getVideoCfg(),
                CameraSizes.DEFAULT_SIZE);
        CameraSizes.pictureSize = pickSize(((QrViewer) getContext())
                .getModel().getCamConfig().getFrameCfg(),
                CameraSizes.NO_SIZE);
    }

}
