/*
 * Turns an Android Bitmap into one greyscale byte per pixel and serves that data through the
 * Raster interface. The constructor does all the work once. It reads every ARGB pixel, then stores
 * either the shared channel value or a green-weighted average. getPixels hands out the whole
 * array, and getRow copies a single row from it.
 */
package com.pp040773.androidapps.qrviewer;

import android.graphics.Bitmap;

import com.syderix.Raster;

final class BitmapLuminanceSource extends Raster {
    /**
     * Row-major, width * height bytes; pixel (x, y) sits at index y * width + x.
     */
    private final byte[] pixels;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        // The whole image is converted to a greyscale array up front.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argbPixels = new int[width * height];
        // A stride of width packs the rows back to back, matching the indexing below.
        bitmap.getPixels(argbPixels, 0, width, 0, 0, width, height);

        pixels = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = argbPixels[offset + x];
                // Alpha in the top byte is ignored. Values above 127 wrap to negative bytes after
                // the cast, so readers must mask with 0xff.
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // Example: r=100, g=200, b=40 is not grey, so (100 + 200 + 200 + 40) >> 2 = 540 >>
                // 2 = 135.
                if (r == g && g == b) {
                    // Image is already greyscale, so pick any channel.
                    pixels[offset + x] = (byte) r;
                } else {
                    // Calculate luminance cheaply, favoring green.
                    pixels[offset + x] = (byte) ((r + g + g + b) >> 2);
                }
            }
        }
    }

    @Override
    public final byte[] getPixels() {
        // Returns the internal array itself, so writes by a caller change this source.
        return pixels;
    }

    @Override
    public final byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A caller buffer that is long enough is reused; bytes past width in a longer buffer are
        // left as they were.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(pixels, y * width, row, 0, width);
        return row;
    }

}
