/*
 * Turns a Code 39 string into a row of module values for OneDWriter. Each character's nine-element
 * pattern is expanded to widths of 1 or 2 and drawn bar first, followed by a one-module space. The
 * pattern at index 39 of the shared table, the '*' in ALPHABET_STRING, opens and closes the row.
 * encode only checks the format and leaves the drawing to the superclass, which calls back into
 * encodeContents.
 */
package com.syderix;

import java.util.Hashtable;

/**
 * This object encodes {@link BarcodeFormat#CODE_39}.
 *
 */
public final class Code39Encoder extends OneDWriter {

  private static final String ALPHABET_STRING = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%";

  /**
   * Fills {@code destination} with the nine element widths of {@code pattern}:
   * 1 for a clear bit (narrow) and 2 for a set bit (wide).
   */
  private static void setWidths(int pattern, int[] destination) {
    for (int i = 0; i < 9; i++) {
      // The highest bit of the pattern decides the width of element 0.
      destination[i] = (pattern & (1 << (8 - i))) == 0 ? 1 : 2;
    }
  }


  @Override
  public final BitMatrix encode(String contents, BarcodeFormat format,
                           int width, int height, Hashtable hints) {
    if (format != BarcodeFormat.CODE_39) {
      throw new IllegalArgumentException("Can only encode CODE_39, but got " + format);
    }
    return super.encode(contents, format, width, height, hints);
  }

  @Override
  public final byte[] encodeContents(String contents) {
    int length = contents.length();
                // Up to 80 characters are accepted.
                if (length > 80) {
                  throw new IllegalArgumentException(
                      "Requested contents should be less than 80 digits long, but got " + length);
                }

    int[] widths = new int[9];
    // 24 covers the two '*' frames at 12 modules each (three wide, six narrow), and 1 + length the
    // narrow spaces; e.g. "AB" gives 24 + 3 + 24 = 51.
    int codeWidth = 24 + 1 + length;
    for (int i = 0; i < length; i++) {
      // A character outside ALPHABET_STRING, lowercase included, gives -1, and reading the table
      // at -1 throws ArrayIndexOutOfBoundsException.
      int indexInString = ALPHABET_STRING.indexOf(contents.charAt(i));
      setWidths(Code39Reader.CHARACTER_ENCODINGS[indexInString], widths);
      for (int j = 0; j < widths.length; j++) {
        codeWidth += widths[j];
      }
    }
    byte[] result = new byte[codeWidth];
    setWidths(Code39Reader.CHARACTER_ENCODINGS[39], widths);
    int pos = appendPattern(result, 0, widths, 1);
    int[] narrowWhite = {1};
    pos += appendPattern(result, pos, narrowWhite, 0);
    for (int j = 0; j < length; j++) {
      int indexInString = ALPHABET_STRING.indexOf(contents.charAt(j));
      setWidths(Code39Reader.CHARACTER_ENCODINGS[indexInString], widths);
      pos += appendPattern(result, pos, widths, 1);
      pos += appendPattern(result, pos, narrowWhite, 0);
    }
    setWidths(Code39Reader.CHARACTER_ENCODINGS[39], widths);
    // No space follows the closing frame, which is why the count holds 1 + length spaces.
    appendPattern(result, pos, widths, 1);
    return result;
  }
}
