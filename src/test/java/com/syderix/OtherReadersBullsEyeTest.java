package com.syderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * AztecReader: AztecDetector finds a bull's-eye (Aztec-layout) symbol and AztecDecoder corrects and
 * decodes its layers. Images drawn by zint.
 */
public class OtherReadersBullsEyeTest {

    private static String read(BufferedImage image) throws Exception {
        return new AztecReader().decode(OtherReadersImages.bitmap(image)).getText();
    }

    /** Inverts the given modules (6 pixels each) of the compact test symbol's outer layer. */
    private static BufferedImage damaged(int... rows) throws Exception {
        BufferedImage image = OtherReadersImages.load("aztec_compact");
        for (int row : rows) {
            for (int y = row * 6; y < row * 6 + 6; y++) {
                for (int x = 0; x < 6; x++) {
                    image.setRGB(x, y, image.getRGB(x, y) ^ 0xFFFFFF);
                }
            }
        }
        return image;
    }

    @Test
    public void decodesCompactAndFullSymbols() throws Exception {
        // Compact, one layer (15 modules), upright and turned.
        Result compact = new AztecReader().decode(OtherReadersImages.bitmap("aztec_compact"));
        assertEquals("Hello Aztec", compact.getText());
        assertEquals(BarcodeFormat.QR_CODE, compact.getBarcodeFormat());
        assertEquals("Hello Aztec", read(OtherReadersImages.rotate180(OtherReadersImages.load("aztec_compact"))));
        // Full, 27 layers: 131 modules with the reference grid, 12-bit codewords over GF(4096).
        assertEquals("Full range symbol 123", read(OtherReadersImages.load("aztec_full")));
    }

    @Test
    public void correctsCodewordErrorsWithinCapacity() throws Exception {
        // The left column's modules in rows 2, 5 and 8 lie in three different data codewords; the
        // symbol's check codewords repair three, not four.
        assertEquals("Hello Aztec", read(damaged(2, 5, 8)));
        try {
            read(damaged(2, 5, 8, 11));
            fail("four wrong codewords were corrected");
        } catch (FormatException expected) {
            // too many errors
        }
    }

    @Test
    public void imageWithoutSymbolThrowsNotFound() throws Exception {
        BufferedImage[] images = {OtherReadersImages.blank(100, 100), OtherReadersImages.load("code39")};
        for (BufferedImage image : images) {
            try {
                read(image);
                fail("found a symbol");
            } catch (NotFoundException expected) {
                // no bull's eye
            }
        }
    }
}
