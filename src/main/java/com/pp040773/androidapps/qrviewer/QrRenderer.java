package com.pp040773.androidapps.qrviewer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syderix.BitMatrix;
import com.syderix.MatrixEncoder;

import java.io.Serializable;

public final class QrRenderer implements Serializable {

    /**
     * Draws black modules on white at w by h; returns null when encoding throws.
     */
    public static Bitmap renderQrBitmap(Code code, int w, int h) {

        Bitmap bitmap = null;

        BitMatrix matrix;
        try {
            matrix = new MatrixEncoder().encode(code.getContent(), code.getFormatType(), w, h);
        } catch (Exception e) {
            return bitmap;
        }

        int black = Color.BLACK;
        int white = Color.WHITE;
        // RGB_565 has no alpha channel, so only opaque colours are used. The matrix can be larger
        // than w by h when the code needs more pixels than the display has.
        bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.RGB_565);
        for (int i = 0; i < matrix.width; i++) {
            for (int j = 0; j < matrix.height; j++) {
                bitmap.setPixel(i, j, matrix.get(i, j) ? black : white);
            }
        }

        return bitmap;
    }
}
