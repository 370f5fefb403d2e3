/*
 * Draws an EAN-8 symbol as 67 module values from the shared UPC/EAN tables: start guard, four left
 * digits, middle guard, four right digits, end guard. No check digit is computed; all eight given
 * digits are drawn as they are.
 */
package com.syderix;

import java.util.Hashtable;

/**
 * This object renders an EAN8 code as a {@link BitMatrix}.
 *
 */

public final class Ean8Encoder extends OneDWriter
{
  @Override
  public final BitMatrix encode(String contents,
                             BarcodeFormat format,
                             int width,
                             int height,
                             Hashtable hints)
  {
    if (format != BarcodeFormat.EAN_8) {
      throw new IllegalArgumentException("Can only encode EAN_8, but got " + format);
    }

    return super.encode(contents, format, width, height, hints);
  }

  @Override
  public final byte[] encodeContents(String contents)
  {
    if (contents.length() != 8) {
      throw new IllegalArgumentException(
        "Requested contents should be 8 digits long, but got " + contents.length());
    }

    // 67 = 3 + 4 × 7 + 5 + 4 × 7 + 3 modules.
    byte[] result = new byte[67];
    int pos = 0;
    pos += appendPattern(result, pos, UpcEanReader.START_PATTERN, 1);

    for (int i = 0; i <= 3; i++)
    {
      // A non-digit makes parseInt throw NumberFormatException.
      int digit = Integer.parseInt(contents.substring(i, i + 1));
      // Left digits start with a space (0) and right digits with a bar (1), so one table yields
      // both mirrored sets.
      pos += appendPattern(result, pos, UpcEanReader.PATTERNS[digit], 0);

    }

    pos += appendPattern(result, pos, UpcEanReader.MIDDLE_PATTERN, 0);

    for (int i = 4; i <= 7; i++)
    {
      int digit = Integer.parseInt(contents.substring(i, i + 1));
      pos += appendPattern(result, pos, UpcEanReader.PATTERNS[digit], 1);
    }

    // The end guard has the same 1-1-1 shape as the start guard, so START_PATTERN is reused.
    appendPattern(result, pos, UpcEanReader.START_PATTERN, 1);
    return result;
  }

}
