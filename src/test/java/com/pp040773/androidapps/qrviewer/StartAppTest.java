/*
 * Starts QrViewer through the full Robolectric lifecycle and checks that its first page is a
 * CameraPage. It then draws the whole decor view into an ARGB bitmap and writes it out as a PNG.
 */
package com.pp040773.androidapps.qrviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does and saves a picture of its window to target/qrviewer-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startsOnTheCameraPage() throws Exception {
        QrViewer viewer = Robolectric.buildActivity(QrViewer.class).setup().get();
        // Posted page setup runs here, before the content frame's child is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = viewer.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof CameraPage);

        View window = viewer.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws on a zero width or
        // height, so setup must have measured the window.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/qrviewer-start.png");
        // The directory is created so the write also works where target does not exist yet; the
        // path is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows that compress wrote the picture.
        assertTrue(file.length() > 0);
    }
}
