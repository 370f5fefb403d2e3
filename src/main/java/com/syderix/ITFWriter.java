/*
 * Encodes digit strings as ITF. encode rejects any other format and otherwise defers to
 * OneDimensionalWriter.encode. encodeToBits builds the module array. It writes a start pattern,
 * then each pair of digits interleaved, then an end pattern.
 */
package com.syderix;

import java.util.Hashtable;

/**
 * This object renders an ITF code as a BitMatrix.
 */
public final class ITFWriter extends OneDimensionalWriter
{

    @Override
    public final BitMatrix encode(
            String contents,
            BarcodeFormat format,
            int width, int height,
            Hashtable hints)
    {

        if (format != BarcodeFormat.ITF)
            {
                throw new IllegalArgumentException("Can only encode ITF, but got " + format);
            }

        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public final byte[] encodeToBits(String contents)
    {
        int length = contents.length();
        // Lengths up to and including 80 pass this check.
        if (length > 80)
            {
                throw new IllegalArgumentException("Requested contents should be less than 80 digits long, but got " + length)
                        ;
            }

        // Digits are encoded in pairs.
        if (length % 2 != 0)
            {
                throw new IllegalArgumentException("The length of the input should be even, but got " + length);
            }

        // Sized as 9 for the two guards (4 plus 5 widths) plus 9 per digit; e.g. 4 digits give 9 +
        // 36 = 45 entries.
        byte[] result = new byte[9 + (9 * length)];
        int pos = 0;
        // appendPattern returns how many entries it wrote, which moves pos past the start guard.
        pos += appendPattern(result, pos, new int[]{1, 1, 1, 1}, 1);
        for (int i = 0; i < length; i += 2)
            {
                // Character.digit returns -1 for a non-digit, which then fails as an array index
                // below.
                int firstDigit = Character.digit(contents.charAt(i), 10);
                int secondDigit = Character.digit(contents.charAt(i + 1), 10);
                int[] encoding = new int[9 * 2];
                // Interleaves the pair: even slots get the first digit's five widths and odd slots
                // the second's, so j = 2 writes slots 4 and 5.
                for (int j = 0; j < 5; j++)
                    {
                        encoding[j << 1] = ItfPatterns.PATTERNS[firstDigit][j];
                        encoding[(j << 1) + 1] = ItfPatterns.PATTERNS[secondDigit][j];
                    }
                pos += appendPattern(result, pos, encoding, 1);
            }
        // The end guard's count is not added to pos, since nothing is written after it.
        appendPattern(result, pos, new int[]{3, 1, 1}, 1);

        return result;
    }

}
