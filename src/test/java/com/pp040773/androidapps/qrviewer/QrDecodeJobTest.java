package com.pp040773.androidapps.qrviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.pp040773.androidapps.lib.io.device.CameraPreview;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Decoding a camera picture from QrViewer: qrencode symbols of several versions, levels and modes
 * come back as their exact text; a picture without a code gives the "not found" message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFeedShadow.class)
public class QrDecodeJobTest {

    @Test
    public void cameraPicturesOfQrCodesGiveTheirTextOrNotFound() throws Exception {
        // Version 1-L numeric, 2-Q alphanumeric, 3-M byte (a URL), 8-H UTF-8 byte
        String[][] cases = {
                { "/decode_numeric.png", "0123456789012345" },
                { "/decode_alnum.png", "HELLO WORLD 123 $%*+-./:" },
                { "/decode_url.png", "https://example.org/path?q=1&x=2" },
                { "/decode_utf8.png", "Grüße aus Köln — ünïcödé text, long enough for a symbol of version seven" } };
        for (String[] c : cases) {
            Bitmap image;
            try (InputStream in = getClass().getResourceAsStream(c[0])) {
                image = BitmapFactory.decodeStream(in);
            }
            Code scan = takePicture(jpeg(image));
            assertEquals(c[0], "QR_CODE", scan.getFormat());
            assertEquals(c[1], scan.getContent());
        }
        Bitmap blank = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.LTGRAY);
        assertNull(takePicture(jpeg(blank)));
    }

    private static byte[] jpeg(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Starts the app, takes a picture with a tap on the camera preview and waits for the result page.
     *
     * @return the last scan it shows, or null after checking that it shows the "not found" message
     */
    private static Code takePicture(byte[] picture) throws InterruptedException {
        CameraFeedShadow.reset(picture);
        QrViewer viewer = Robolectric.buildActivity(QrViewer.class).setup().get();
        CameraPreview preview = GuiTestSupport.find(GuiTestSupport.page(viewer), CameraPreview.class).get(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, preview.getWidth(), preview.getHeight());
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The decoding runs in the background and shows its result through the GUI thread.
        for (int i = 0; i < 500 && !(GuiTestSupport.page(viewer) instanceof ScanResultPage); i++) {
            Thread.sleep(20);
        }
        View page = GuiTestSupport.page(viewer);
        assertTrue(page instanceof ScanResultPage);
        Code scan = viewer.getModel().getLastScan();
        if (scan == null) {
            assertTrue(GuiTestSupport.shows(page, viewer.getString(R.string.MSG_NOT_QRCODE_FOUND)));
        }
        return scan;
    }
}
