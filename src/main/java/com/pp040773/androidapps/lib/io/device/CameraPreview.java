/*
 * Shows a live camera preview on a SurfaceView and picks camera settings by trial: each candidate
 * size and format is set on the camera, and a combination counts only if setParameters accepts it.
 * Candidates come from the optional Camera.Parameters query methods, looked up once by reflection
 * in the static block and cached in static fields shared by all instances. When a query is
 * missing, its candidates fall back to the camera's current value followed by a fixed list. The
 * surface callbacks set the order: surfaceCreated opens the camera and attaches the surface,
 * surfaceChanged chooses the first accepted configuration and starts the preview, and
 * surfaceDestroyed stops and releases the camera.
 */
package com.pp040773.androidapps.lib.io.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syderix.CameraSizes;
import com.syderix.Dimension;
import com.syderix.ResultHandler;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /*
     * These fields hold parameterless method's values in order to avoid multiple query. A null list means it was not retrieved yet.
     */
    private static Method      previewSizesMethod;
    private static Method      pictureFormatsMethod;
    private static Method      previewFormatsMethod;
    private static Method      pictureSizesMethod;
    /**
     * If a reflective call throws, the field stays null, so the next helper call tries the query
     * again instead of caching the failure.
     */
    private static List<Camera.Size>     supportedPreviewSizes;
    private static List<Camera.Size>     supportedPictureSizes;
    private static List<Integer> supportedPictureFormats;
    private static List<Integer> supportedPreviewFormats;
    /*
     * Default values for picture and preview sizes in case we can't retrieve it reflectively.
     */
    private static Dimension[]   defaultPreviewSizes = new Dimension[] { new Dimension(1024, 480, (byte)0), new Dimension(480, 1024, (byte)0), new Dimension(854, 480, (byte)0),
            new Dimension(480, 854, (byte)0), new Dimension(800, 480, (byte)0), new Dimension(480, 800, (byte)0), new Dimension(320, 480, (byte)0), new Dimension(480, 320, (byte)0),
            new Dimension(320, 240, (byte)0) };
    /**
     * Tried after the camera's current picture size when getSupportedPictureSizes cannot be
     * called; the entries are landscape, and tryConfigurations reaches the swapped orders through
     * its per-axis flags.
     */
    private static Dimension[]   defaultPictureSizes = new Dimension[] { new Dimension(2592, 1952, (byte)0), new Dimension(2592, 1728, (byte)0), new Dimension(2560, 1920, (byte)0),
            new Dimension(2560, 1712, (byte)0), new Dimension(2048, 1536, (byte)0), new Dimension(2048, 1360, (byte)0), new Dimension(2016, 1344, (byte)0),
            new Dimension(1600, 1200, (byte)0), new Dimension(1584, 1056, (byte)0), new Dimension(1280, 960, (byte)0), new Dimension(1280, 848, (byte)0), new Dimension(1248, 832, (byte)0),
            new Dimension(1024, 768, (byte)0), new Dimension(640, 480, (byte)0), new Dimension(640, 416, (byte)0), new Dimension(624, 416, (byte)0), new Dimension(512, 384, (byte)0),
            new Dimension(400, 400, (byte)0), new Dimension(272, 272, (byte)0) };
    /**
     * Empty, so when the format queries are missing, only the camera's current format is tried.
     */
    private static final int[] defaultPreviewFormats = new int[0];
    private static final int[] defaultPictureFormats = new int[0];

	/**
	 * Fills the two sets with the device's preview and picture sizes, using a Camera opened only
	 * for this call and released in finally. It therefore must not run while a preview holds the
	 * camera, because Camera.open throws when another client has it.
	 */
	public static final void collectSupportedSizes(Set<Size> previewSizes, Set<Size> pictureSizes) {
        Collection<Dimension> pictureDimensions = new ArrayList<Dimension>();
        Collection<Dimension> previewDimensions = new ArrayList<Dimension>();
        Collection<Integer> pictureFormats = new ArrayList<Integer>();
        Collection<Integer> previewFormats = new ArrayList<Integer>();
        final Camera camera = Camera.open();
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Without the query, the current picture size goes first and the fixed fallback list
            // follows, each copied into a new Dimension.
            if (supportedPictureSizes(parameters) == null) {
                pictureDimensions.add(new Dimension(parameters.getPictureSize().width, parameters.getPictureSize().height, (byte)0));
                for (Dimension size : defaultPictureSizes) {
                    pictureDimensions.add(new Dimension(size.width, size.height, (byte)0));
                }
            } else {
                for (Camera.Size size : supportedPictureSizes(parameters)) {
                    pictureDimensions.add(new Dimension(size.width, size.height, (byte)0));
                }
            }
            if (supportedPreviewSizes(parameters) == null) {
                previewDimensions.add(new Dimension(parameters.getPreviewSize().width, parameters.getPreviewSize().height, (byte)0));
                for (Dimension size : defaultPreviewSizes) {
                    previewDimensions.add(new Dimension(size.width, size.height, (byte)0));
                }
            } else {
                for (Camera.Size size : supportedPreviewSizes(parameters)) {
                    previewDimensions.add(new Dimension(size.width, size.height, (byte)0));
                }
            }
            // With the format query missing, only the current format is collected, because the
            // fallback array is empty.
            if (supportedPictureFormats(parameters) == null) {
                pictureFormats.add(parameters.getPictureFormat());
                for (int format : defaultPictureFormats) {
                    pictureFormats.add(format);
                }
            } else {
                pictureFormats.addAll(supportedPictureFormats(parameters));
            }
            if (supportedPreviewFormats(parameters) == null) {
                previewFormats.add(parameters.getPreviewFormat());
                for (int format : defaultPreviewFormats) {
                    previewFormats.add(format);
                }
            } else {
                previewFormats.addAll(supportedPreviewFormats(parameters));
            }
            // The reported sizes are copied into the result sets as they are only when both size
            // queries answered.
            if (supportedPictureSizes(parameters) != null && supportedPreviewSizes(parameters) != null) {
                for (Dimension size : pictureDimensions) {
                    pictureSizes.add(new Size(size.getWidth(), size.getHeight()));
                }
                for (Dimension size : previewDimensions) {
                    previewSizes.add(new Size(size.getWidth(), size.getHeight()));
                }
            } else {
                if (Math.cos(2) > 1.0) {
                    final int[] rotations = new int[] { -90, 0, 90, 180 };
                    final List<CameraConfig> ret = new ArrayList<CameraConfig>();
                    tryConfigurations(camera, parameters, rotations, pictureDimensions, previewDimensions, pictureFormats, previewFormats, Integer.MAX_VALUE,
                            ret);
                    for (CameraConfig cfg : ret) {
                        previewSizes.add(cfg.getVideoCfg().getSize());
                        pictureSizes.add(cfg.getFrameCfg().getSize());
                    }
                }
            }
        } finally {
            // Runs on every path, including exceptions thrown by getParameters or by the queries,
            // so the camera is never left open.
            camera.release();
        }
    }

    /**
     * True for a quarter turn in either direction; 0 and 180 keep width and height where they are.
     */
    private static boolean isRotated90(int degrees) {
        return degrees == 90 || degrees == -90;
    }

    /**
     * A flag of true inverts the rotation's own answer: (90, false) and (0, true) both swap, while
     * (90, true) and (0, false) do not.
     */
    private static boolean isRotationSwapped(int degrees, boolean flip) {
        return flip ? !isRotated90(degrees) : isRotated90(degrees);
    }

    /**
     * Returns the cached list, or null when the method is absent or the call threw. Once a list is
     * cached, later calls return it whatever p is.
     */
    private static List<Camera.Size> supportedPictureSizes(Camera.Parameters p) {
        if (supportedPictureSizes != null) {
            return supportedPictureSizes;
        }
        if (pictureSizesMethod == null) {
            return null;
        }
        try {
            supportedPictureSizes = ((List<Camera.Size>) pictureSizesMethod.invoke(p));
        } catch (Exception e) {
            // Ignore
        }
        return supportedPictureSizes;
    }

    /**
     * Uses the same cache-then-reflect scheme as supportedPictureSizes, for picture formats.
     */
    private static List<Integer> supportedPictureFormats(Camera.Parameters p) {
        if (supportedPictureFormats != null) {
            return supportedPictureFormats;
        }
        if (pictureFormatsMethod == null) {
            return null;
        }
        try {
            supportedPictureFormats = ((List<Integer>) pictureFormatsMethod.invoke(p));
        } catch (Exception e) {
            // Ignore
        }
        return supportedPictureFormats;
    }

    /**
     * Uses the same cache-then-reflect scheme as supportedPictureSizes, for preview formats.
     */
    private static List<Integer> supportedPreviewFormats(Camera.Parameters p) {
        if (supportedPreviewFormats != null) {
            return supportedPreviewFormats;
        }
        if (previewFormatsMethod == null) {
            return null;
        }
        try {
            supportedPreviewFormats = ((List<Integer>) previewFormatsMethod.invoke(p));
        } catch (Exception e) {
            // Ignore
        }
        return supportedPreviewFormats;
    }

    /**
     * Uses the same cache-then-reflect scheme as supportedPictureSizes, for preview sizes.
     */
    private static List<Camera.Size> supportedPreviewSizes(Camera.Parameters p) {
        if (supportedPreviewSizes != null) {
            return supportedPreviewSizes;
        }
        if (previewSizesMethod == null) {
            return null;
        }
        try {
            supportedPreviewSizes = ((List<Camera.Size>) previewSizesMethod.invoke(p));
        } catch (Exception e) {
            // Ignore
        }
        return supportedPreviewSizes;
    }

    /**
     * Walks every combination of rotation, four axis flags, picture size, preview size, picture
     * format and preview format, in that nesting order. Each one is applied to the camera, and a
     * CameraConfig is appended for each combination setParameters accepts, until out holds maximum
     * entries. Because the flags pick each axis independently, a 640×480 size at 0 degrees is
     * tried as 640×480, 640×640, 480×480 and 480×640. The order of the input collections therefore
     * decides which accepted combination comes first, and parameters is left holding the last
     * attempt.
     */
    private static void tryConfigurations(Camera camera, Camera.Parameters parameters, int[] rotations, Collection<Dimension> pictureSizes,
            Collection<Dimension> previewSizes, Collection<Integer> pictureFormats, Collection<Integer> previewFormats, int maximum, List<CameraConfig> out) {
        // Each flag is tried false first, so at 0 degrees a size is attempted in its given
        // orientation before the swapped ones.
        boolean[] falseThenTrue = new boolean[] { false, true };
        for (int degrees : rotations) {
            // The bound is checked at every level so the search stops as soon as out is full; with
            // maximum 1, the first accepted combination ends every loop.
            if (out.size() >= maximum) {
                break;
            }
            for (boolean pictureWidthRotated : falseThenTrue) {
                if (out.size() >= maximum) {
                    break;
                }
                for (boolean pictureHeightRotated : falseThenTrue) {
                    if (out.size() >= maximum) {
                        break;
                    }
                    for (boolean previewWidthRotated : falseThenTrue) {
                        if (out.size() >= maximum) {
                            break;
                        }
                        for (boolean previewHeightRotated : falseThenTrue) {
                            if (out.size() >= maximum) {
                                break;
                            }
                            for (Dimension pictureSize : pictureSizes) {
                                if (out.size() >= maximum) {
                                    break;
                                }
                                for (Dimension previewSize : previewSizes) {
                                    if (out.size() >= maximum) {
                                        break;
                                    }
                                    for (int pictureFormat : pictureFormats) {
                                        if (out.size() >= maximum) {
                                            break;
                                        }
                                        for (int previewFormat : previewFormats) {
                                            if (out.size() >= maximum) {
                                                break;
                                            }
                                            try {
                                                // With 90 degrees and both flags false, both swap
                                                // tests are true, so a 640×480 picture size is set
                                                // as 480×640.
                                                parameters.setPictureSize(isRotationSwapped(degrees, pictureWidthRotated) ? pictureSize.height
                                                        : pictureSize.width, isRotationSwapped(degrees, pictureHeightRotated) ? pictureSize.width
                                                        : pictureSize.height);
                                                parameters.setPreviewSize(isRotationSwapped(degrees, previewWidthRotated) ? previewSize.height
                                                        : previewSize.width, isRotationSwapped(degrees, previewHeightRotated) ? previewSize.width
                                                        : previewSize.height);
                                                parameters.setPictureFormat(pictureFormat);
                                                parameters.setPreviewFormat(previewFormat);
                                                // Set together with the sizes and formats, so the
                                                // whole combination is checked by one setParameters
                                                // call.
                                                parameters.set("rotation", degrees);
                                                // Throws a RuntimeException when the camera rejects
                                                // the combination, which skips the add below.
                                                camera.setParameters(parameters);
                                                // The values are read back from parameters after
                                                // setParameters, so the config holds what was
                                                // actually set, including the current preview frame
                                                // rate, which this search never changes.
                                                final VideoCfg videoCfg = new VideoCfg(new Size(parameters.getPreviewSize().width,
                                                        parameters.getPreviewSize().height), parameters.getPreviewFormat(),
                                                        parameters.getPreviewFrameRate());
                                                final FrameCfg frameCfg = new FrameCfg(new Size(parameters.getPictureSize().width,
                                                        parameters.getPictureSize().height), parameters.getPictureFormat());
                                                // Collect the result
                                                out.add(new CameraConfig(videoCfg, frameCfg, degrees));
                                            } catch (RuntimeException e) {
                                                // Combination rejected by the camera, try the next one
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * The quarter-turn angle between display and camera used by the searches, one of -90, 0, 90 or
     * 180, fixed in the constructor.
     */
    private int              displayRotation;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed, so takePicture and surfaceChanged
     * need the surface to exist.
     */
    private Camera           camera;

    /**
     * Set when surfaceChanged has applied a configuration, and reset to null if startPreview then
     * fails.
     */
    private CameraConfig currentConfig;

    /**
     * Registers this view for its own surface callbacks and maps the display orientation to a
     * camera angle: ROTATION_0 becomes 90, ROTATION_90 becomes 0, ROTATION_180 becomes -90 and
     * ROTATION_270 becomes 180.
     */
    public CameraPreview(Activity activity) {
        super(activity);
        final SurfaceHolder h = getHolder();
        h.addCallback(this);
        // Older Android versions require the push-buffers surface type for a camera preview.
        h.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();
        if (rotation == Surface.ROTATION_0) {
            displayRotation = 90;
        } else if (rotation == Surface.ROTATION_90) {
            displayRotation = 0;
        } else if (rotation == Surface.ROTATION_180) {
            displayRotation = -90;
        } else { // Surface.ROTATION_270
            displayRotation = 180;
        }
    }

    public final CameraConfig getCurrentConfig() {
        return currentConfig;
    }

    /**
     * Needs an open camera with the preview running. Both callbacks get this view, but
     * frameCallback goes only to the JPEG callback.
     */
    public final void takePicture(ResultHandler<Bitmap> frameCallback) {
        camera.takePicture(null, new RawPictureCallback(this), new JpegPictureCallback(this, frameCallback));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requires the camera opened in surfaceCreated.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
        // Builds candidate lists from the current parameters and the cached queries, sorts them,
        // and asks tryConfigurations for the first combination accepted at displayRotation.
        Camera.Parameters parameters = camera.getParameters();
        Dimension screenSize;
        // For a 480×800 surface at displayRotation 90, the screen size used for sorting becomes
        // 800×480.
        if (isRotated90(displayRotation)) {
            // The screen layout is transposed (in terms of width and height) with
            // respect to the camera layout.
            screenSize = new Dimension(height, width, (byte)0);
        } else {
            screenSize = new Dimension(width, height, (byte)0);
        }
        List<Dimension> pictureSizes = new ArrayList<Dimension>();
        // On this fallback path, the shared default Dimension objects are added directly rather
        // than copied.
        if (supportedPictureSizes(parameters) == null) {
            pictureSizes.add(new Dimension(parameters.getPictureSize().width, parameters.getPictureSize().height, (byte)0));
            for (Dimension size : defaultPictureSizes) {
                pictureSizes.add(size);
            }
        } else {
            for (Camera.Size size : supportedPictureSizes(parameters)) {
                pictureSizes.add(new Dimension(size.width, size.height));
            }
        }
        // Sorting matters because the search stops at the first accepted combination; picture
        // sizes are ordered around the key of CameraSizes.previewSize.
        CameraSizes.sortSizesAroundIndex(pictureSizes, CameraSizes.previewSize.sortKey());
        List<Dimension> previewSizes = new ArrayList<Dimension>();
        if (supportedPreviewSizes(parameters) == null) {
            previewSizes.add(new Dimension(parameters.getPreviewSize().width, parameters.getPreviewSize().height, (byte)0));
            for (Dimension size : defaultPreviewSizes) {
                previewSizes.add(size);
            }
        } else {
            for (Camera.Size size : supportedPreviewSizes(parameters)) {
                previewSizes.add(new Dimension(size.width, size.height));
            }
        }
        // Preview sizes are ordered around the key of CameraSizes.pictureSize, or around the
        // screen size while that is null.
        CameraSizes.sortSizesAroundIndex(previewSizes, CameraSizes.pictureSize == null ? screenSize.sortKey() : CameraSizes.pictureSize.sortKey());
        Collection<Integer> pictureFormats = new ArrayList<Integer>();
        if (supportedPictureFormats(parameters) == null) {
            pictureFormats.add(parameters.getPictureFormat());
            for (int f : defaultPictureFormats) {
                pictureFormats.add(f);
            }
        } else {
            pictureFormats.addAll(supportedPictureFormats(parameters));
        }
        Collection<Integer> previewFormats = new ArrayList<Integer>();
        if (supportedPreviewFormats(parameters) == null) {
            previewFormats.add(parameters.getPreviewFormat());
            for (int f : defaultPreviewFormats) {
                previewFormats.add(f);
            }
        } else {
            previewFormats.addAll(supportedPreviewFormats(parameters));
        }
        StringBuilder sb = new StringBuilder();
        List<CameraConfig> out = new ArrayList<CameraConfig>(1);
        // Only displayRotation is tried, and a maximum of 1 stops the search at the first accepted
        // combination.
        tryConfigurations(camera, parameters, new int[] { displayRotation }, pictureSizes, previewSizes, pictureFormats, previewFormats, 1, out);
        // When nothing was accepted, the exception message lists which query methods exist, the
        // cached lists, the rotation and the screen size.
        if (out.isEmpty()) {
            sb.append("getSupportedPictureSizes:").append(pictureSizesMethod != null).append('\n');
            sb.append("getSupportedPictureFormats:").append(pictureFormatsMethod != null).append('\n');
            sb.append("getSupportedPreviewSizes:").append(previewSizesMethod != null).append('\n');
            sb.append("getSupportedPreviewFormats:").append(previewFormatsMethod != null).append('\n');
            sb.append("getSupportedPreviewFormats:").append(previewFormatsMethod != null).append('\n');
            // Reads the cache fields directly; a query that was missing or failed leaves its field
            // null, and its section is left out.
            if (supportedPictureSizes != null) {
                sb.append("availablePictureSize:").append('\n');
                int i=0;
                for (Camera.Size size : supportedPictureSizes) {
                    // i counts entries so that a comma precedes every entry except the first, for
                    // example 640*480,320*240.
                    if (++i > 1) {
                        sb.append(',');
                    }
                    sb.append(size.width + "*" + size.height);
                }
                sb.append('\n');
            }
            if (supportedPreviewSizes != null) {
                sb.append("availablePreviewSize:").append('\n');
                int i=0;
                for (Camera.Size size : supportedPreviewSizes) {
                    if (++i > 1) {
                        sb.append(',');
                    }
                    sb.append(size.width + "*" + size.height);
                }
                sb.append('\n');
            }
            if (supportedPictureFormats != null) {
                sb.append("availablePictureFormats:").append('\n');
                int i=0;
                for (Integer fmt : supportedPictureFormats) {
                    if (++i > 1) {
                        sb.append(',');
                    }
                    sb.append(fmt);
                }
                sb.append('\n');
            }
            if (supportedPreviewFormats != null) {
                sb.append("availablePreviewFormats:").append('\n');
                int i=0;
                for (Integer fmt : supportedPreviewFormats) {
                    if (++i > 1) {
                        sb.append(',');
                    }
                    sb.append(fmt);
                }
                sb.append('\n');
            }
            sb.append("rotation:").append(displayRotation).append('\n');
            sb.append("viewSize:").append('\n');
            sb.append(screenSize.width).append(',').append(screenSize.height).append('\n');
            throw new RuntimeException("Unable to configure camera for this phone model.\n" + sb.toString());
        }

        // The accepted values, including the frame rate read during the search, are written back
        // into parameters from the chosen config before the final setParameters.
        final CameraConfig cfg = out.get(0);
        parameters.setPreviewSize(cfg.getVideoCfg().getSize().getWidth(), cfg.getVideoCfg().getSize().getHeight());
        parameters.setPreviewFormat(cfg.getVideoCfg().getFormat());
        parameters.setPreviewFrameRate(cfg.getVideoCfg().getFrameRate());
        parameters.setPictureSize(cfg.getFrameCfg().getSize().getWidth(), cfg.getFrameCfg().getSize().getHeight());
        parameters.setPictureFormat(cfg.getFrameCfg().getFormat());

        camera.setParameters(parameters);
        // Assigned before startPreview so that it describes the applied settings, and cleared
        // below if the preview cannot start.
        currentConfig = cfg;
        try {
            // On failure, the applied preview and picture sizes, formats and frame rate are put
            // into the message of the new exception.
            camera.startPreview();
        } catch (RuntimeException e) {
            currentConfig = null;
            throw new RuntimeException("startPreview() failed with parameters: " + "p s=" + parameters.getPreviewSize().width + "*"
                    + parameters.getPreviewSize().height + " pic s=" + parameters.getPictureSize().width + "*" + parameters.getPictureSize().height
                    + " p f=" + parameters.getPreviewFormat() + " pic f" + parameters.getPictureFormat() + " frame rate"
                    + parameters.getPreviewFrameRate());
        }
    }

    /**
     * Camera.open throws when another client holds the camera. If setPreviewDisplay fails, the
     * camera is released at once instead of being kept, and the failure is thrown.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder h) {
        // The Surface has been created, acquire the camera and tell it where to draw.
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(h);
        } catch (IOException e) {
            // Reported here with its cause, after the camera is let go.
            camera.release();
            // Cleared so that the field stays null after release, as it does after
            // surfaceDestroyed.
            camera = null;
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder h) {
        // Surface will be destroyed when we return, so stop the preview.
        camera.stopPreview();
        // After release the field is cleared, so a later takePicture or surfaceChanged throws
        // until surfaceCreated opens a camera again.
        camera.release();
        camera = null;
    }

    static {
        // Runs once when the class loads. A NoSuchMethodException leaves the matching field null,
        // which makes its supported* helper return null and sends callers to the current value and
        // default lists.
        try {
            previewSizesMethod = Camera.Parameters.class.getMethod("getSupportedPreviewSizes");
        } catch (NoSuchMethodException e) {
            previewSizesMethod = null;
        }
        try {
            pictureFormatsMethod = Camera.Parameters.class.getMethod("getSupportedPictureFormats");
        } catch (NoSuchMethodException e) {
            pictureFormatsMethod = null;
        }
        try {
            previewFormatsMethod = Camera.Parameters.class.getMethod("getSupportedPreviewFormats");
        } catch (NoSuchMethodException e) {
            previewFormatsMethod = null;
        }
        try {
            pictureSizesMethod = Camera.Parameters.class.getMethod("getSupportedPictureSizes");
        } catch (NoSuchMethodException e) {
            pictureSizesMethod = null;
        }
    }
}
