/*
 * Decodes a UPC-E row. The six digits after the start guard are matched against ALL_PATTERNS, and
 * a match index of 10 or more sets that digit's bit in a 6-bit parity word. The table entry equal
 * to that word gives the number system, put in front, and the check digit, put at the end. For the
 * checksum test, the 8 digits are expanded to 12-digit UPC-A form and passed to the shared check,
 * and the end guard is six one-module elements.
 */
package com.syderix;

/**
 * <p>Implements decoding of the UPC-E format.</p>
 *
 */
public final class UpcEDecoder extends UpcEanReader {

  private static final int[] MIDDLE_END_PATTERN = {1, 1, 1, 1, 1, 1};

  // Parity patterns of the six middle digits, indexed by number system (0 or 1)
  // and by the check digit they stand for.
  private static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERN = {
          {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
          {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}
  };

  /**
   * Scratch array reused on each call and zeroed at the start; after each decodeDigit its entries
   * are summed to step past the digit.
   */
  private final int[] decodeMiddleCounters;

  public UpcEDecoder() {
    decodeMiddleCounters = new int[4];
  }

  protected final int decodeMiddle(BitArray row,
                                   int[] startRange,
                                   StringBuffer result)
      throws NotFoundException {
    int[] counters = decodeMiddleCounters;
    counters[0] = 0;
    counters[1] = 0;
    counters[2] = 0;
    counters[3] = 0;
    int end = row.size;
    int rowOffset = startRange[1];

    int lgPatternFound = 0;

    for (int x = 0; x < 6 && rowOffset < end; x++) {
      int bestMatch = decodeDigit(row, counters, rowOffset, ALL_PATTERNS);
      result.append((char) ('0' + bestMatch % 10));
      for (int i = 0; i < counters.length; i++) {
        rowOffset += counters[i];
      }
      if (bestMatch >= 10) {
        // Digit x sets bit 5 - x, so the first digit is the highest bit: a 1,1,1,0,0,0 parity
        // pattern is 0x38, which means number system 0 with check digit 0.
        lgPatternFound |= 1 << (5 - x);
      }
    }

    // Number system 0 is tried before 1; a word matching neither throws.
    for (int numSys = 0; numSys <= 1; numSys++) {
      for (int d = 0; d < 10; d++) {
        if (lgPatternFound == NUMSYS_AND_CHECK_DIGIT_PATTERN[numSys][d]) {
          result.insert(0, (char) ('0' + numSys));
          result.append((char) ('0' + d));
          return rowOffset;
        }
      }
    }
    throw NotFoundException.getInstance();
  }

  protected final boolean isValidChecksum(String contents) throws FormatException {
    char[] expandedChars = new char[6];
    // Takes the six middle digits at indices 1 to 6, between the number system and the check
    // digit.
    contents.getChars(1, 7, expandedChars, 0);
    StringBuffer expanded = new StringBuffer(12);
    expanded.append(contents.charAt(0));
    final char lastChar = expandedChars[5];
    switch (lastChar) {
      // The last middle digit chooses the expansion; e.g. 123450 expands to 12000 00345.
      case '0':
      case '1':
      case '2':
        expanded.append(expandedChars, 0, 2);
        expanded.append(lastChar);
        expanded.append("0000");
        expanded.append(expandedChars, 2, 3);
        break;
      case '3':
        expanded.append(expandedChars, 0, 3);
        expanded.append("00000");
        expanded.append(expandedChars, 3, 2);
        break;
      case '4':
        expanded.append(expandedChars, 0, 4);
        expanded.append("00000");
        expanded.append(expandedChars[4]);
        break;
      default:
        expanded.append(expandedChars, 0, 5);
        expanded.append("0000");
        expanded.append(lastChar);
        break;
    }
    // The UPC-E check digit serves as the UPC-A one.
    expanded.append(contents.charAt(7));
    return super.isValidChecksum(expanded.toString());
  }

  protected final int[] findEndGuard(BitArray row, int rowOffset)
      throws NotFoundException {
    return findGuardPattern(row, rowOffset, true, MIDDLE_END_PATTERN);
  }

  final BarcodeFormat getFormat() {
    return BarcodeFormat.UPC_E;
  }
}
