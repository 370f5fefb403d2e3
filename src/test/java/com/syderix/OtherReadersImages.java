/*
 * Loads PNG test images from the otherreaders resource folder and copies them into plain RGB
 * images the tests may edit. It turns them into BinaryBitmap through a greyscale LuminanceSource
 * and HybridBinarizer, as a caller of the readers would. It also builds variants: a half turn, a
 * column crop and an all-white blank.
 */
package com.syderix;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Test images (drawn by zint) for the 1D and bull's-eye readers, handed over as a caller would:
 * greyscale pixels, HybridBinarizer, BinaryBitmap.
 */
final class OtherReadersImages {

    private OtherReadersImages() {
    }

    /** Greyscale (r + 2g + b) / 4 of an image's pixels. */
    private static final class ImageSource extends LuminanceSource {
        /**
         * One byte per pixel, row-major: pixel (x, y) is at y * width + x.
         */
        private final byte[] pixels;

        ImageSource(BufferedImage image) {
            super(image.getWidth(), image.getHeight());
            int width = image.getWidth();
            pixels = new byte[width * image.getHeight()];
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < width; x++) {
                    int rgb = image.getRGB(x, y);
                    // White gives (255 + 510 + 255) >> 2 = 255; the byte cast keeps the low 8
                    // bits, so light values are stored as negative bytes.
                    pixels[y * width + x] = (byte) ((((rgb >> 16) & 0xFF) + 2 * ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) >> 2);
                }
            }
        }

        public byte[] getPixels() {
            return pixels;
        }

        public byte[] getRow(int y, byte[] row) {
            // The caller's array is reused when it is long enough; null or a shorter array gets a
            // new one of exactly the width.
            if (row == null || row.length < getWidth()) {
                row = new byte[getWidth()];
            }
            // Exactly width bytes are copied, so entries past the width in a longer reused array
            // keep their old values.
            System.arraycopy(pixels, y * getWidth(), row, 0, getWidth());
            return row;
        }
    }

    /** An RGB copy of otherreaders/NAME.png, which the tests may paint on. */
    static BufferedImage load(String name) throws IOException {
        InputStream in = OtherReadersImages.class.getResourceAsStream("otherreaders/" + name + ".png");
        try {
            BufferedImage png = ImageIO.read(in);
            // Drawing into TYPE_INT_RGB gives every image the same alpha-free pixel layout, so
            // getRGB and setRGB in the tests act on plain RGB whatever the PNG's own type.
            BufferedImage image = new BufferedImage(png.getWidth(), png.getHeight(), BufferedImage.TYPE_INT_RGB);
            image.getGraphics().drawImage(png, 0, 0, null);
            return image;
        } finally {
            in.close();
        }
    }

    static BinaryBitmap bitmap(BufferedImage image) {
        return new BinaryBitmap(new HybridBinarizer(new ImageSource(image)));
    }

    static BinaryBitmap bitmap(String name) throws IOException {
        return bitmap(load(name));
    }

    static BufferedImage rotate180(BufferedImage image) {
        // A rotation by pi about the centre maps each pixel to about (width - x, height - y);
        // nearest neighbour keeps module edges sharp with no grey blend.
        AffineTransform turn = AffineTransform.getRotateInstance(Math.PI, image.getWidth() / 2.0, image.getHeight() / 2.0);
        BufferedImage turned = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        new AffineTransformOp(turn, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(image, turned);
        return turned;
    }

    /** Columns from x to x + width - 1, all rows. */
    static BufferedImage crop(BufferedImage image, int x, int width) {
        // getSubimage shares the source's pixels, so painting on the crop also changes the
        // original image.
        return image.getSubimage(x, 0, width, image.getHeight());
    }

    static BufferedImage blank(int width, int height) {
        // A new TYPE_INT_RGB image starts all black, so each pixel is set to white to leave no
        // dark module.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        return image;
    }
}
