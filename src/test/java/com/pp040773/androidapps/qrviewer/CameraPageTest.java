/*
 * Drives the camera page of QrViewer with CameraFeedShadow as the camera; reset clears the
 * shadow's static state before each test. Robolectric creates no real surface, so openSurface
 * calls the holder's callbacks by hand, and only then does the page open the camera and start the
 * preview. The tests cover going back on a camera error and sizes chosen in the configuration
 * lists being applied at the next open. They also check how CameraSizes orders sizes, how the
 * preview size follows the surface, and that the centre key and touches call takePicture.
 */
package com.pp040773.androidapps.qrviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.pp040773.androidapps.lib.gui.widget.BasicList;
import com.pp040773.androidapps.lib.io.device.CameraPreview;
import com.pp040773.androidapps.lib.io.device.Size;
import com.syderix.CameraSizes;
import com.syderix.Dimension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The camera page from QrViewer: preview, capture, configured sizes (the decode of a picture is
 * QrDecodeJobTest's). The test camera lists the shadow's sizes (pictures 320x240, 640x480,
 * 800x600; previews 320x240, 640x480) and refuses any other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeedShadow.class)
public class CameraPageTest {
    /**
     * Built after CameraFeedShadow.reset, so the shadow's counters start clear for this activity.
     */
    private QrViewer viewer;

    @Before
    public void startApp() {
        // No picture bytes; opened becomes null, pictures 0, refuseAll false. These fields are
        // static and outlive the activity, so without this call a camera opened by an earlier test
        // would break assertNull(opened).
        CameraFeedShadow.reset(null);
        viewer = Robolectric.buildActivity(QrViewer.class).setup().get();
    }

    @Test
    public void cameraPageOpensTheCameraOnceItsSurfaceExists() {
        assertTrue(page() instanceof CameraPage);
        // Until a surface exists nothing sets a preview display, so opened is still null.
        assertNull(CameraFeedShadow.opened);
        CameraPreview preview = openSurface();
        Camera camera = CameraFeedShadow.opened;
        assertTrue(shadowOf(camera).isPreviewing());
        assertNotNull(preview.getCurrentConfig());
        // Nothing configured: the default 640x480 decides, in the camera's own orientation.
        assertEquals("640x480", text(camera.getParameters().getPictureSize()));
    }

    @Test
    public void aCameraErrorGoesBack() {
        // Wallet then camera gives the camera page a history entry, so onError goes back to it and
        // lands on WalletPage.
        viewer.getPageFactory().navigateTo("wallet");
        viewer.getPageFactory().navigateTo("camera");
        new CameraCaptureCallback((CameraPage) page()).onError(new RuntimeException("camera failed"));
        assertTrue(page() instanceof WalletPage);
    }

    @Test
    public void theConfigurationPageListsTheCameraSizesAndTheChosenOnesAreUsedNextTime() {
        viewer.getPageFactory().navigateTo("configuration");
        // Lists come back in view order: picture sizes first, preview sizes second, each listing
        // the shadow's supported sizes.
        List<BasicList> lists = GuiTestSupport.find(page(), BasicList.class);
        assertEquals("[320x240, 640x480, 800x600]", items(lists.get(0)));
        assertEquals("[320x240, 640x480]", items(lists.get(1)));
        // Position 2 of the picture list is 800x600 and position 0 of the preview list is 320x240;
        // both must reach the parameters of the camera opened next.
        lists.get(0).performItemClick(null, 2, 2);
        lists.get(1).performItemClick(null, 0, 0);
        viewer.getPageFactory().navigateTo("camera");
        openSurface();
        Camera.Parameters used = CameraFeedShadow.opened.getParameters();
        assertEquals("800x600", text(used.getPictureSize()));
        assertEquals("320x240", text(used.getPreviewSize()));
    }

    @Test
    public void sizesAreSortedByNearnessOfArea() {
        // Areas: small 76800, vga and tall 307200 each, big 480000.
        Dimension small = new Dimension(320, 240), vga = new Dimension(640, 480), big = new Dimension(800, 600),
                tall = new Dimension(480, 640);
        List<Dimension> sizes = new ArrayList<>(Arrays.asList(small, big, vga, tall));
        // Ordered by distance of area from vga's key: vga and tall 0, big 172800, small 230400.
        // Ties keep their input order, so vga, which came before tall, stays first.
        CameraSizes.sortSizesAroundIndex(sizes, vga.sortKey());
        // Equal areas keep their order; the sizes themselves stay as they were.
        assertEquals(Arrays.asList(vga, tall, big, small), sizes);
        // Sorting does not transpose sizes: vga keeps width 640.
        assertEquals(640, vga.width);
        // Key 1 lies below every area, so the smallest, small, comes first.
        CameraSizes.sortSizesAroundIndex(sizes, 1);
        assertSame(small, sizes.get(0));
    }

    @Test
    public void withoutAConfiguredPictureSizeThePreviewFollowsTheScreen() {
        // Rests on no picture size being configured; the preview size then follows the surface's
        // size.
        assertNull(CameraSizes.pictureSize);
        openSurface();
        Camera camera = CameraFeedShadow.opened;
        ShadowSurfaceView.FakeSurfaceHolder holder = holder();
        // A portrait surface: the screen is read transposed, as the camera sees it.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 240, 320);
        // The 240x320 surface is read as 320x240, a supported preview size; 480x640 is read as
        // 640x480.
        assertEquals("320x240", text(camera.getParameters().getPreviewSize()));
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
        assertEquals("640x480", text(camera.getParameters().getPreviewSize()));
        // A camera that refuses every combination cannot be configured.
        CameraFeedShadow.refuseAll = true;
        // With refuseAll every setParameters throws, and the page reports this as a
        // RuntimeException whose message starts with "Unable to configure camera".
        try {
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Unable to configure camera"));
        }
    }

    @Test
    public void eachPressOfTheCentreKeyTakesOnePictureATouchOneEach() {
        CameraPreview preview = openSurface();
        // Keys other than the centre key are not consumed and take no picture.
        assertFalse(preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(0, CameraFeedShadow.pictures);
        assertTrue(preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        // A key held down repeats its key down; the press still takes one picture.
        preview.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 1));
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(1, CameraFeedShadow.pictures);
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(2, CameraFeedShadow.pictures);
        // A touch down and a touch up each take a picture, so the count goes from 2 to 4.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(4, CameraFeedShadow.pictures);
    }

    private View page() {
        return GuiTestSupport.page(viewer);
    }

    private ShadowSurfaceView.FakeSurfaceHolder holder() {
        // The fake holder of the first CameraPreview on the current page, through which surface
        // events are sent.
        return shadowOf(GuiTestSupport.find(page(), CameraPreview.class).get(0)).getFakeSurfaceHolder();
    }

    /** Calls the surface callbacks as Android does once the preview's surface exists. */
    private CameraPreview openSurface() {
        CameraPreview preview = GuiTestSupport.find(page(), CameraPreview.class).get(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = holder();
        // Iterates a copy, so a callback that adds or removes callbacks during surfaceCreated does
        // not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // surfaceChanged with the view's own size is what makes the page configure and start the
        // camera.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, preview.getWidth(), preview.getHeight());
        return preview;
    }

    /**
     * Renders the adapter's Size items as text, for example "[320x240, 640x480]", for one-line
     * comparison.
     */
    private static String items(BasicList list) {
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Size size = (Size) list.getAdapter().getItem(i);
            sizes.add(size.getWidth() + "x" + size.getHeight());
        }
        return sizes.toString();
    }

    /**
     * Camera.Size as "WxH", matching the format of items.
     */
    private static String text(Camera.Size size) {
        return size.width + "x" + size.height;
    }
}
