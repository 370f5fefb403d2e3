package com.syderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

/**
 * The ticket page's writers: MatrixEncoder's hand-over to each format's writer, the 1D modules
 * against the symbologies' published patterns, and the QR encoder's rules.
 */
public class RenderWritersTest {

    private static String modules(BitMatrix matrix) {
        StringBuilder row = new StringBuilder();
        for (int x = 0; x < matrix.width; x++) {
            row.append(matrix.get(x, 0) ? '1' : '0');
        }
        return row.toString();
    }

    private static final String QUIET = "00000000000";

    private static void assertBars(BarcodeFormat format, String contents, String expected) throws Exception {
        BitMatrix matrix = new MatrixEncoder().encode(contents, format, 0, 1);
        assertEquals(format.getName(), QUIET + expected + QUIET, modules(matrix));
    }

    private static int qrSide(String contents, ErrorCorrectionLevel level) throws WriterException {
        EncodedCode code = new EncodedCode();
        QrEncoder.encode(contents, level, null, code);
        return code.getMatrix().getWidth();
    }

    private static String repeat(String s, int times) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < times; i++) {
            b.append(s);
        }
        return b.toString();
    }

    @Test
    public void eachFormatIsDrawnByItsWriterWithThePublishedPatterns() throws Exception {
        // EAN-13 5901234123457: guard 101, first digit 5 gives the sets A G G A A G for 901234,
        // guard 01010, set C for 123457, guard 101.
        assertBars(BarcodeFormat.EAN_13, "5901234123457",
                "101" + "0001011" + "0100111" + "0110011" + "0010011" + "0111101" + "0011101"
                + "01010" + "1100110" + "1101100" + "1000010" + "1011100" + "1001110" + "1000100" + "101");
        assertBars(BarcodeFormat.EAN_8, "96385074",
                "101" + "0001011" + "0101111" + "0111101" + "0110111"
                + "01010" + "1001110" + "1110010" + "1000100" + "1011100" + "101");
        // UPC-A 03600029145 gets its check digit 2 and is drawn as EAN-13 0036000291452.
        assertBars(BarcodeFormat.UPC_A, "03600029145",
                "101" + "0001101" + "0111101" + "0101111" + "0001101" + "0001101" + "0001101"
                + "01010" + "1101100" + "1110100" + "1100110" + "1011100" + "1001110" + "1101100" + "101");
        // ITF 12 34: start NNNN, digit pairs with bars from the first digit and spaces from the
        // second (wide = 3), stop WNN.
        assertBars(BarcodeFormat.ITF, "1234",
                "1010" + "111010001010111000" + "111011101000101000" + "11101");
        // Code 39 *A1* with wide = 2 and a narrow gap between characters.
        assertBars(BarcodeFormat.CODE_39, "A1",
                "100101101101" + "0" + "110101001011" + "0" + "110100101011" + "0" + "100101101101");
        // QR version 1 (21 modules) with its quiet zone of 4 modules on each side.
        assertEquals(29, new MatrixEncoder().encode("QR", BarcodeFormat.QR_CODE, 0, 0).width);

        for (BarcodeFormat other : new BarcodeFormat[] { BarcodeFormat.CODABAR, BarcodeFormat.CODE_128,
                BarcodeFormat.UPC_E, BarcodeFormat.AZTEC }) {
            try {
                new MatrixEncoder().encode("12345670", other, 100, 100);
                fail(other.getName());
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void qrEncoderTakesTheDenserModeAndTheSmallestVersionThatHoldsTheText() throws Exception {
        // Version 1-L holds 41 digits (numeric), 25 characters of the 45-character set
        // (alphanumeric) or 17 bytes (byte mode); one more needs version 2 (25 modules).
        assertEquals(21, qrSide(repeat("9", 41), ErrorCorrectionLevel.L));
        assertEquals(25, qrSide(repeat("9", 42), ErrorCorrectionLevel.L));
        assertEquals(21, qrSide(repeat("A:", 12) + "Z", ErrorCorrectionLevel.L));
        assertEquals(25, qrSide(repeat("A:", 13), ErrorCorrectionLevel.L));
        assertEquals(21, qrSide(repeat("a", 17), ErrorCorrectionLevel.L));
        assertEquals(25, qrSide(repeat("a", 18), ErrorCorrectionLevel.L));
        // The level asked for through the hint: 41 digits need version 3 (29 modules) at H.
        Hashtable hints = new Hashtable();
        hints.put(EncodeHint.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        assertEquals(29 + 8, new QrCodeWriter().encode(repeat("9", 41), BarcodeFormat.QR_CODE, 0, 0, hints).width);
        // Version 40-L holds 2953 bytes; one more fails.
        assertEquals(177, qrSide(repeat("a", 2953), ErrorCorrectionLevel.L));
        try {
            qrSide(repeat("a", 2954), ErrorCorrectionLevel.L);
            fail();
        } catch (WriterException expected) {
        }
    }

    @Test
    public void qrEncoderMatchesTheReferenceSymbol() throws Exception {
        // 01234567 at level M, the example of ISO/IEC 18004 Annex I (version 1, mask 010), as
        // qrencode draws it.
        String[] reference = {
            "111111100101101111111", "100000100111101000001", "101110101000001011101",
            "101110101100001011101", "101110101011101011101", "100000101000101000001",
            "111111101010101111111", "000000001001100000000", "101111100100101111100",
            "000101011010100101100", "001000110101010011111", "000010000100000111100",
            "000111111001010010000", "000000001011111001100", "111111100110101100000",
            "100000101011111000101", "101110101000100101100", "101110101100100100000",
            "101110101011010010100", "100000100000000110110", "111111101111010010100" };
        EncodedCode code = new EncodedCode();
        QrEncoder.encode("01234567", ErrorCorrectionLevel.M, null, code);
        for (int y = 0; y < reference.length; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < code.getMatrix().getWidth(); x++) {
                row.append(code.getMatrix().get(x, y));
            }
            assertEquals("row " + y, reference[y], row.toString());
        }
    }
}
