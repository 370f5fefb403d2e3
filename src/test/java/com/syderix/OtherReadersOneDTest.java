package com.syderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/**
 * The 1D readers: each decodes a zint image of its symbology through OneDReader.decode, then the
 * rules they rest on (both reading directions, checksums, guards, quiet zones, no code).
 */
public class OtherReadersOneDTest {

    private static Result read(Reader reader, BufferedImage image) throws Exception {
        return reader.decode(OtherReadersImages.bitmap(image));
    }

    private static void assertDecodes(Reader reader, String image, String text, BarcodeFormat format) throws Exception {
        Result result = reader.decode(OtherReadersImages.bitmap(image));
        assertEquals(image, text, result.getText());
        assertEquals(image, format, result.getBarcodeFormat());
    }

    private static void assertNotFound(Reader reader, BufferedImage image) throws Exception {
        try {
            read(reader, image);
            fail(reader.getClass().getSimpleName() + " found a code");
        } catch (NotFoundException expected) {
            // no code
        }
    }

    /** First and last black pixel of the middle row. */
    private static int[] barsExtent(BufferedImage image) {
        int y = image.getHeight() / 2;
        int first = -1;
        int last = -1;
        for (int x = 0; x < image.getWidth(); x++) {
            if ((image.getRGB(x, y) & 0xFF) < 128) {
                if (first < 0) {
                    first = x;
                }
                last = x;
            }
        }
        return new int[]{first, last};
    }

    /** A row of the given modules with ten white ones on each side. */
    private static BitArray row(String modules) {
        BitArray row = new BitArray(modules.length() + 20);
        for (int i = 0; i < modules.length(); i++) {
            if (modules.charAt(i) == '1') {
                row.set(10 + i);
            }
        }
        return row;
    }

    /** The 9-module patterns of Code 93 characters between the start and stop '*' (350). */
    private static String code93(int... patterns) {
        StringBuilder modules = new StringBuilder(Integer.toBinaryString(350));
        for (int pattern : patterns) {
            modules.append(Integer.toBinaryString(pattern));
        }
        return modules.append(Integer.toBinaryString(350)).toString();
    }

    @Test
    public void eachReaderDecodesItsSymbology() throws Exception {
        assertDecodes(new Code39Reader(), "code39", "CODE39TEST", BarcodeFormat.CODE_39);
        assertDecodes(new Code93Reader(), "code93", "CODE93", BarcodeFormat.CODE_93);
        assertDecodes(new CodabarReader(), "codabar", "12345", BarcodeFormat.CODABAR);
        assertDecodes(new Ean8Reader(), "ean8", "96385074", BarcodeFormat.EAN_8);
        assertDecodes(new UpcAAsEanReader(), "upca", "012345678905", BarcodeFormat.UPC_A);
        // UPC-E: its own 6-module end guard and its checksum over the expanded UPC-A digits
        // (06543217 expands to 065100004327).
        assertDecodes(new UpcEDecoder(), "upce", "06543217", BarcodeFormat.UPC_E);

        // EAN-13 with a 2-digit add-on, and the country of its prefix 590; the guards are reported
        // to the caller's callback while the row is read.
        List<PositionedPoint> seen = new ArrayList<>();
        Hashtable hints = new Hashtable();
        hints.put(EncodingMode.FNC1, (ResultPointCallback) seen::add);
        Result ean13 = new Ean13Reader().decode(OtherReadersImages.bitmap("ean13"), hints);
        assertEquals(3, seen.size());
        assertEquals("5901234123457", ean13.getText());
        assertEquals(BarcodeFormat.EAN_13, ean13.getBarcodeFormat());
        assertEquals("12", ean13.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION));
        assertEquals(Integer.valueOf(12), ean13.getResultMetadata().get(ResultMetadataType.ISSUE_NUMBER));
        assertEquals("PL", ean13.getResultMetadata().get(ResultMetadataType.POSSIBLE_COUNTRY));
    }

    @Test
    public void rowsAreReadInBothDirections() throws Exception {
        BufferedImage code39 = OtherReadersImages.load("code39");
        Result upright = read(new Code39Reader(), code39);
        Result turned = read(new Code39Reader(), OtherReadersImages.rotate180(code39));
        assertEquals("CODE39TEST", turned.getText());
        // The points of the reversed row are mapped back onto the image: they mirror the upright ones.
        int width = code39.getWidth();
        for (int i = 0; i < 2; i++) {
            assertEquals(upright.getResultPoints()[i].getX(), width - 1 - turned.getResultPoints()[i].getX(), 0.01f);
        }
        assertEquals("06543217", read(new UpcEDecoder(), OtherReadersImages.rotate180(OtherReadersImages.load("upce"))).getText());
        assertEquals("96385074", read(new Ean8Reader(), OtherReadersImages.rotate180(OtherReadersImages.load("ean8"))).getText());
    }

    @Test
    public void checksumsAreChecked() throws Exception {
        // Code 39's optional mod-43 check character: verified and dropped, or missing.
        assertDecodes(new Code39Reader(true), "code39check", "CODE39TEST", BarcodeFormat.CODE_39);
        BinaryBitmap noCheck = OtherReadersImages.bitmap("code39");
        try {
            new Code39Reader(true).decodeRow(10, noCheck.getBlackRow(10, null), null);
            fail("a wrong check character passed");
        } catch (ChecksumException expected) {
            // 'T' is not the check character of "CODE39TES"
        }
        // A start right before the stop holds no data, and so no check character.
        try {
            new Code39Reader(true).decodeRow(0, row("100101101101" + "0" + "100101101101"), null);
            fail("an empty Code 39 symbol was read");
        } catch (NotFoundException expected) {
        }
        // Code 93 "a" (a shift with no character after it), its checks 'a' and 'Z', and the end bar.
        try {
            new Code93Reader().decodeRow(0, row(code93(294, 294, 314) + "1"), null);
            fail("a lone shift was read");
        } catch (FormatException expected) {
        }

        // EAN/UPC: mod-10 weights 3 and 1; UPC-E is checked in its expanded UPC-A form.
        assertTrue(new Ean13Reader().isValidChecksum("5901234123457"));
        assertFalse(new Ean13Reader().isValidChecksum("5901234123458"));
        assertTrue(new UpcEDecoder().isValidChecksum("06543217"));
        assertFalse(new UpcEDecoder().isValidChecksum("06543218"));
        assertFalse(new Ean13Reader().isValidChecksum("06543217"));
    }

    @Test
    public void guardsQuietZonesAndMissingCodes() throws Exception {
        BufferedImage ean8 = OtherReadersImages.load("ean8");
        int[] bars = barsExtent(ean8);
        // No white before the start guard, or none after the end guard.
        assertNotFound(new Ean8Reader(), OtherReadersImages.crop(ean8, bars[0], ean8.getWidth() - bars[0]));
        assertNotFound(new Ean8Reader(), OtherReadersImages.crop(ean8, 0, bars[1] + 1));
        // Guards in the wrong places: EAN-13 has no middle guard after four digits, UPC-E none
        // after six, and EAN-8's end guard is not UPC-E's.
        assertNotFound(new Ean8Reader(), OtherReadersImages.load("ean13"));
        assertNotFound(new Ean13Reader(), OtherReadersImages.load("upce"));
        assertNotFound(new UpcEDecoder(), ean8);
        // Images without a code of the reader's symbology.
        BufferedImage blank = OtherReadersImages.blank(120, 40);
        Reader[] readers = {new Code39Reader(), new Code93Reader(), new CodabarReader(), new Ean8Reader(),
                new Ean13Reader(), new UpcAAsEanReader(), new UpcEDecoder()};
        for (Reader reader : readers) {
            assertNotFound(reader, blank);
            assertNotFound(reader, OtherReadersImages.load("aztec_compact"));
        }
    }
}
