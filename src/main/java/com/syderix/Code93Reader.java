/*
 * Decodes one row of a Code 93 barcode from a BitArray. findAsteriskPattern locates the leading
 * '*' character. decodeRow then reads six-run characters until the closing '*', turning each into
 * a 9-bit pattern with patternToBits and into a character with toAlphabetChar. The two characters
 * before the closing '*' are checked with verifyChecksum and removed, and decodeFullAscii expands
 * the a-d shift pairs in the rest. The result holds the text and two points on the row, and all
 * helpers are static with no shared state.
 */
package com.syderix;

import java.util.Hashtable;

public final class Code93Reader extends OneDReader {
  /**
   * Gives each character its checksum value through indexOf in verifyChecksum, while ALPHABET
   * holds the same characters for lookup by value.
   */
  private static final String ALPHABET_STRING = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*";
  private static final char[] ALPHABET =
      "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".toCharArray();
  // Bar/space patterns of each character, in the order of ALPHABET
  private static final int[] CHARACTER_ENCODINGS = {
    276, 328, 324, 322, 296, 292, 290, 336, 274, 266, // 0-9
    424, 420, 418, 404, 402, 394, 360, 356, 354, 308, // A-J
    282, 344, 332, 326, 300, 278, 436, 434, 428, 422, // K-T
    406, 410, 364, 358, 310, 314, // U-Z
    302, 468, 466, 458, 366, 374, 430, // - . space $ / + %
    294, 474, 470, 306, // shift characters a-d
    350 // *
  };

  // maximal number of modules per bar
  private static final int MODULO_MAX = 4;

  /**
   * Index 47 is the last entry, the pattern of '*'.
   */
  private static final int ASTERISK_ENCODING = CHARACTER_ENCODINGS[47];

  /**
   * Linear search over all encodings; a pattern that matches no entry throws NotFoundException.
   */
  private static char toAlphabetChar(int pattern) throws NotFoundException {
    for (int i = 0; i < CHARACTER_ENCODINGS.length; i++) {
      if (CHARACTER_ENCODINGS[i] == pattern) {
        return ALPHABET[i];
      }
    }
    throw NotFoundException.getInstance();
  }

  /**
   * Returns {start, end} of the first window of six runs, black first, whose widths match '*'; end
   * is the first pixel after the sixth run.
   */
  private static int[] findAsteriskPattern(BitArray row) throws NotFoundException {
    int width = row.size;
    int rowOffset = 0;
    // Skip leading white space
    while (rowOffset < width && !row.get(rowOffset)) {
      rowOffset++;
    }

    int counterPosition = 0;
    int[] counters = new int[6];
    int patternStart = rowOffset;
    boolean isWhite = false;
    int patternLength = counters.length;

    for (int i = rowOffset; i < width; i++) {
      // True while pixel i continues the colour of the run being counted.
      if (row.get(i) ^ isWhite) {
        counters[counterPosition]++;
      } else {
        if (counterPosition == patternLength - 1) {
          if (patternToBits(counters) == ASTERISK_ENCODING) {
            return new int[]{patternStart, i};
          }
          // No match: drop the first black/white pair, move patternStart past it and shift the
          // other four runs down, so counting resumes in slot 4 with the new run.
          patternStart += counters[0] + counters[1];
          for (int y = 2; y < patternLength; y++) {
            counters[y - 2] = counters[y];
          }
          counters[patternLength - 2] = 0;
          counters[patternLength - 1] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    throw NotFoundException.getInstance();
  }

  /**
   * Scales six run widths, black first, so that they sum to 9 modules, rounds each to
   * 1..MODULO_MAX and writes it as that many 1 bits for black or 0 bits for white. Returns -1 if
   * any run rounds outside that range. Example: {1,1,1,1,1,4} gives bits 101010000, which is 336.
   */
  private static int patternToBits(final int[] pattern){
    int n = pattern.length;

    int sum = 0;
    for (int i = 0; i < n; i++) {
      sum += pattern[i];
    }

    int bits = 0;

    for (int i = 0; i < n; i++) {
      int value = pattern[i];

      // Scale to unit and round to 1 to MODULO_MAX
      value = (256 * (9 * value) / sum);

      // value holds modules times 256, so its low byte is the fraction: up to 127 rounds down,
      // otherwise up. Example: widths {2,2,2,2,2,7} sum to 17, so a width of 2 gives 271, low byte
      // 15, 1 module, and the width of 7 gives 948, low byte 180, 4 modules.
      if ((value & 0xFF) <= 127) {
        value >>= 8;
      } else {
        value = (value >> 8) + 1;
      }
      if ((value > MODULO_MAX) || (value <= 0)) {
        return -1;
      }

      if ((i & 1) == 0) {
        for (int j = 0; j < value; j++) {
          bits = (bits << 1) | 1;
        }
      } else {
        bits <<= value;
      }
    }

    return bits;
  }

  /**
   * A lower-case a-d (97-100) and the character after it become one output character, and the
   * extra i++ consumes the pair. Example: 'a','C' gives (char) 3, 'd','A' gives 'a', and 'c','Z'
   * gives ':'. A shift at the end, or one followed by a character outside its range, throws
   * FormatException; all other characters are copied.
   */
  private static String decodeFullAscii(final StringBuffer encoded) throws FormatException {
    int length = encoded.length();
    final StringBuffer decoded =  new StringBuffer(length);
  
    for (int i = 0; i < length; i++) {
      char c = encoded.charAt(i);
      if (c >= 97 && c <= 100) {
        // A shift needs the character after it.
        if (i + 1 >= length) {
          throw FormatException.getInstance();
        }
        char next = encoded.charAt(i + 1);
        char decodedChar = 0;
        switch (c) {
        case 'a':
          if (next >= 'A' && next <= 'Z') {
            decodedChar = (char) (next - 64);
          } else {
            throw FormatException.getInstance();
          }
          break;
        case 'b':
          if (next >= 'A' && next <= 'E') {
            decodedChar = (char) (next - 38);
          } else if (next >= 'F' && next <= 'W') {
            decodedChar = (char) (next - 11);
          } else {
            throw FormatException.getInstance();
          }
          break;
        case 'c':
          if (next >= 'A' && next <= 'O') {
            decodedChar = (char) (next - 32);
          } else if (next == 'Z') {
            decodedChar = (char) 58;
          } else {
            throw FormatException.getInstance();
          }
          break;
        case 'd':
          if (next >= 'A' && next <= 'Z') {
            decodedChar = (char) (next + 32);
          } else {
            throw FormatException.getInstance();
          }
          break;
        }
        decoded.append(decodedChar);
        i++;
      } else {
        decoded.append(c);
      }
    }
  
    return decoded.toString();
  }

  /**
   * Weights start at 1 on the character just left of checkPos, rise by one per character moving
   * left and wrap to 1 after multiplier. Example: "AB" followed by a check character gives B (11)
   * * 1 + A (10) * 2 = 31, so the check must be ALPHABET[31], 'V'.
   */
  private static void verifyChecksum(StringBuffer encoded, int checkPos, int multiplier) throws ChecksumException {
    int sum = 0;
    int weight = 1;
    for (int i = checkPos - 1; i >= 0; i--) {
      sum += ALPHABET_STRING.indexOf(encoded.charAt(i)) * weight;
      weight++;
      if (weight > multiplier) {
        weight = 1;
      }
    }
    if (encoded.charAt(checkPos) != ALPHABET[sum % 47]) {
      throw ChecksumException.getInstance();
    }  
  }
  @Override
  @SuppressWarnings({ "rawtypes", "unused" })
  public final Result decodeRow(int rowNumber, final BitArray row, final Hashtable hints)
      throws NotFoundException, ChecksumException, FormatException{
    int[] start = findAsteriskPattern(row);
    int nextStart = start[1];
    int end = row.size;

    // Find the next set bit
    while (nextStart < end && !row.get(nextStart)) {
      nextStart++;
    }

    StringBuffer resultString = new StringBuffer(20);
    int[] counters = new int[6];
    int lastStart;
    char decodedChar;
    // Each pass records six runs from nextStart, then moves past them and any white gap; the
    // closing '*' is appended before the loop ends and is deleted right after.
    do {
      recordPattern(row, nextStart, counters);
      int pattern = patternToBits(counters);
      if (pattern < 0) {
        throw NotFoundException.getInstance();
      }
      decodedChar = toAlphabetChar(pattern);
      resultString.append(decodedChar);
      lastStart = nextStart;
      for (int counter : counters) {
        nextStart += counter;
      }
      // Read off white space
      while (nextStart < end && !row.get(nextStart)) {
        nextStart++;
      }
    } while (decodedChar != '*');
    resultString.deleteCharAt(resultString.length() - 1);


    // Should be at least one more black module
    if (nextStart == end || !row.get(nextStart)) {
      throw NotFoundException.getInstance();
    }
    // At least the two check characters must remain.
    if (resultString.length() < 2) {
      throw NotFoundException.getInstance();
    }

    int length;

    length = resultString.length();
    // The first check character covers the data with weights up to 20; the second also covers the
    // first check character, with weights up to 15.
    verifyChecksum(resultString,length - 2,20);
    verifyChecksum(resultString,length - 1,15);
    // Both check characters are dropped before full-ASCII expansion.
    resultString.setLength(resultString.length() - 2);

    String resultCode = decodeFullAscii(resultString);


      // The left point is the middle of the start '*'; the right one spans the final '*' plus the
      // white skipped after it.
      PositionedPoint left = new PositionedPoint((start[1] + start[0]) / 2.0f, rowNumber);
      PositionedPoint right = new PositionedPoint((lastStart + nextStart) / 2.0f, rowNumber);
      return new Result(
          resultCode,
          null,
          new PositionedPoint[]{
              left, right
          },
          BarcodeFormat.CODE_93);
  }
}
