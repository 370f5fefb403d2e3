package com.syderix;

import java.util.Hashtable;

/**
 * This object renders an EAN-13 code as a {@link BitMatrix}.
 *
 */
public final class Ean13Encoder extends OneDWriter
{

  /**
   * The first digit is not drawn; it picks the set of each of the next six digits. Bit 5 stands
   * for the second digit and bit 0 for the seventh; a set bit means set G, a clear bit set A.
   * E.g. 1 gives 0x0B = 001011, i.e. A A G A G G.
   */
  private static final int[] FIRST_DIGIT_ENCODINGS = {
    0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A
  };

  @Override
  public final BitMatrix encode(String contents,
                             BarcodeFormat format,
                             int width,
                             int height,
                             Hashtable hints)
  {
    if (format != BarcodeFormat.EAN_13) {
      throw new IllegalArgumentException("Can only encode EAN_13, but got " + format);
    }

    return super.encode(contents, format, width, height, hints);
  }

  @Override
  public final byte[] encodeContents(String contents)
  {
    // The thirteen digits are encoded as given; no check digit is computed or verified.
    if (contents.length() != 13) {
      throw new IllegalArgumentException(
        "Requested contents should be 13 digits long, but got " + contents.length());
    }

    int parities = FIRST_DIGIT_ENCODINGS[Integer.parseInt(contents.substring(0, 1))];
    // 95 modules: 3 for the start guard, 6×7 for the left digits, 5 for the middle guard, 6×7 for
    // the right digits and 3 for the end guard.
    byte[] result = new byte[95];
    int pos = 0;
    pos += appendPattern(result, pos, UpcEanReader.START_PATTERN, 1);

    for (int i = 1; i <= 6; i++)
    {
      int digit = Integer.parseInt(contents.substring(i, i + 1));
      // Set G is set A reversed, which ALL_PATTERNS holds from index 10.
      if (((parities >> (6 - i)) & 1) == 1) {
        digit += 10;
      }
      pos += appendPattern(result, pos, UpcEanReader.ALL_PATTERNS[digit], 0);
    }

    pos += appendPattern(result, pos, UpcEanReader.MIDDLE_PATTERN, 0);

    for (int i = 7; i <= 12; i++)
    {
      int digit = Integer.parseInt(contents.substring(i, i + 1));
      pos += appendPattern(result, pos, UpcEanReader.PATTERNS[digit], 1);
    }

    appendPattern(result, pos, UpcEanReader.START_PATTERN, 1);
    return result;
  }

}
