package com.syderix;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Encodes text as a QR code (ISO/IEC 18004): one data mode for the whole text, the smallest version
 * that holds it at the requested level, Reed-Solomon blocks over GaloisField.FIELD_256, the
 * function patterns, and the data mask with the lowest penalty.
 */
public final class QrEncoder {

  private static final String ALPHANUMERIC_TABLE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";

  // Mode indicators.
  private static final int MODE_NUMERIC = 0x1;
  private static final int MODE_ALPHANUMERIC = 0x2;
  private static final int MODE_BYTE = 0x4;
  private static final int MODE_ECI = 0x7;

  /** ECI assignment number of UTF-8. */
  private static final int ECI_UTF8 = 26;

  private static final int FORMAT_INFO_POLY = 0x537;
  private static final int FORMAT_INFO_MASK = 0x5412;
  private static final int VERSION_INFO_POLY = 0x1f25;

  // Penalty weights N1 to N4.
  private static final int N1 = 3;
  private static final int N2 = 3;
  private static final int N3 = 40;
  private static final int N4 = 10;

  private QrEncoder() {
  }

  /**
   * Encodes contents at level and stores the module matrix in out. Hints are not read.
   *
   * @throws WriterException if the text does not fit in version 40 at that level
   */
  public static void encode(String contents, ErrorCorrectionLevel level, Hashtable hints, EncodedCode out)
      throws WriterException {
    final int mode = chooseMode(contents);
    final BitArray dataBits = new BitArray();
    boolean utf8 = false;
    int count = contents.length();
    if (mode == MODE_NUMERIC) {
      appendNumericBytes(contents, dataBits);
    } else if (mode == MODE_ALPHANUMERIC) {
      appendAlphanumericBytes(contents, dataBits);
    } else {
      // Text outside ISO-8859-1, the default of byte mode, goes as UTF-8 behind an ECI header.
      utf8 = !isLatin1(contents);
      final byte[] bytes = getBytes(contents, utf8 ? "UTF-8" : "ISO-8859-1");
      for (int i = 0; i < bytes.length; i++) {
        dataBits.appendBits(bytes[i] & 0xff, 8);
      }
      count = bytes.length;
    }

    // The smallest version whose data codewords hold the header and the data. The width of the
    // character count depends on the version.
    Version version = null;
    int countBits = 0;
    for (int number = 1; number <= 40 && version == null; number++) {
      final Version candidate = Version.getVersionForNumber(number);
      countBits = getCharacterCountBits(mode, number);
      final int neededBits = (utf8 ? 4 + 8 : 0) + 4 + countBits + dataBits.size;
      if (neededBits <= getNumDataCodewords(candidate, level) * 8) {
        version = candidate;
      }
    }
    if (version == null) {
      throw new WriterException("Data too big");
    }

    final BitArray bits = new BitArray();
    if (utf8) {
      bits.appendBits(MODE_ECI, 4);
      bits.appendBits(ECI_UTF8, 8);
    }
    bits.appendBits(mode, 4);
    bits.appendBits(count, countBits);
    bits.appendBitArray(dataBits);
    final int numDataBytes = getNumDataCodewords(version, level);
    terminateBits(numDataBytes, bits);

    final BitArray finalBits = interleaveWithECBytes(bits, version, level);
    out.setMatrix(buildMatrix(finalBits, version, level));
  }

  /**
   * Numeric when every character is a digit, alphanumeric when every character is in the 45-character
   * table, byte otherwise.
   */
  private static int chooseMode(String contents) {
    boolean numeric = true;
    boolean alphanumeric = true;
    for (int i = 0; i < contents.length(); i++) {
      final char c = contents.charAt(i);
      if (c < '0' || c > '9') {
        numeric = false;
      }
      if (ALPHANUMERIC_TABLE.indexOf(c) < 0) {
        alphanumeric = false;
      }
    }
    if (numeric) {
      return MODE_NUMERIC;
    }
    return alphanumeric ? MODE_ALPHANUMERIC : MODE_BYTE;
  }

  private static boolean isLatin1(String contents) {
    for (int i = 0; i < contents.length(); i++) {
      if (contents.charAt(i) > 0xff) {
        return false;
      }
    }
    return true;
  }

  private static byte[] getBytes(String contents, String charset) throws WriterException {
    try {
      return contents.getBytes(charset);
    } catch (UnsupportedEncodingException e) {
      throw new WriterException(e.toString());
    }
  }

  /**
   * Width of the character count: versions 1-9, 10-26 and 27-40 use 10/12/14 bits for numeric,
   * 9/11/13 for alphanumeric and 8/16/16 for byte mode.
   */
  private static int getCharacterCountBits(int mode, int versionNumber) {
    final int band = versionNumber <= 9 ? 0 : versionNumber <= 26 ? 1 : 2;
    if (mode == MODE_NUMERIC) {
      return 10 + 2 * band;
    }
    if (mode == MODE_ALPHANUMERIC) {
      return 9 + 2 * band;
    }
    return band == 0 ? 8 : 16;
  }

  // Three digits go in 10 bits, a final two in 7 and a final one in 4.
  private static void appendNumericBytes(String contents, BitArray bits) {
    final int length = contents.length();
    for (int i = 0; i < length; i += 3) {
      final int end = Math.min(i + 3, length);
      bits.appendBits(Integer.parseInt(contents.substring(i, end)), end - i == 3 ? 10 : end - i == 2 ? 7 : 4);
    }
  }

  // Two characters go in 11 bits as 45 * first + second, a final one in 6.
  private static void appendAlphanumericBytes(String contents, BitArray bits) {
    final int length = contents.length();
    for (int i = 0; i < length; i += 2) {
      final int first = ALPHANUMERIC_TABLE.indexOf(contents.charAt(i));
      if (i + 1 < length) {
        bits.appendBits(first * 45 + ALPHANUMERIC_TABLE.indexOf(contents.charAt(i + 1)), 11);
      } else {
        bits.appendBits(first, 6);
      }
    }
  }

  /**
   * Adds the terminator (up to four 0 bits), fills the last byte with 0 bits and the remaining
   * data codewords with 0xEC and 0x11 in turn.
   */
  private static void terminateBits(int numDataBytes, BitArray bits) {
    final int capacity = numDataBytes * 8;
    for (int i = 0; i < 4 && bits.size < capacity; i++) {
      bits.appendBit(false);
    }
    while ((bits.size & 7) != 0) {
      bits.appendBit(false);
    }
    final int dataBytes = bits.getSizeInBytes();
    for (int i = dataBytes; i < numDataBytes; i++) {
      bits.appendBits(((i - dataBytes) & 1) == 0 ? 0xec : 0x11, 8);
    }
  }

  private static int getNumDataCodewords(Version version, ErrorCorrectionLevel level) {
    return version.getTotalCodewords() - version.getECBlocksForLevel(level).getTotalECCodewords();
  }

  /**
   * Splits the data codewords into the version's blocks, adds each block's check words, and
   * interleaves: the i-th data codeword of every block in turn, then the i-th check word of every
   * block.
   */
  private static BitArray interleaveWithECBytes(BitArray bits, Version version, ErrorCorrectionLevel level) {
    final Version.ECBlocks ecBlocks = version.getECBlocksForLevel(level);
    final int ecCount = ecBlocks.getECCodewordsPerBlock();
    final Version.ECB[] groups = ecBlocks.getECBlocks();
    final ReedSolomonEncoder encoder = new ReedSolomonEncoder(GaloisField.FIELD_256);
    final int numBlocks = ecBlocks.getNumBlocks();
    final int[][] dataBlocks = new int[numBlocks][];
    final int[][] ecBlocksBytes = new int[numBlocks][];
    int block = 0;
    int offset = 0;
    int maxData = 0;
    for (int g = 0; g < groups.length; g++) {
      for (int n = 0; n < groups[g].getCount(); n++) {
        final int size = groups[g].getDataCodewords();
        // toBytes takes a byte count and always writes from index 0.
        final byte[] dataBytes = new byte[size];
        bits.toBytes(8 * offset, dataBytes, size);
        final int[] data = new int[size];
        for (int i = 0; i < size; i++) {
          data[i] = dataBytes[i] & 0xff;
        }
        dataBlocks[block] = data;
        ecBlocksBytes[block] = encoder.encode(data, ecCount);
        maxData = Math.max(maxData, size);
        offset += size;
        block++;
      }
    }
    final BitArray result = new BitArray();
    for (int i = 0; i < maxData; i++) {
      for (int b = 0; b < numBlocks; b++) {
        if (i < dataBlocks[b].length) {
          result.appendBits(dataBlocks[b][i], 8);
        }
      }
    }
    for (int i = 0; i < ecCount; i++) {
      for (int b = 0; b < numBlocks; b++) {
        result.appendBits(ecBlocksBytes[b][i], 8);
      }
    }
    return result;
  }

  /**
   * Lays out the function patterns and the data, then applies the mask with the lowest penalty
   * and writes the format information for it.
   */
  private static ModuleMatrix buildMatrix(BitArray dataBits, Version version, ErrorCorrectionLevel level) {
    final int versionNumber = version.getVersionNumber();
    final int dimension = 17 + 4 * versionNumber;
    final ModuleMatrix matrix = new ModuleMatrix(dimension, dimension);
    embedFunctionPatterns(matrix, version);
    final boolean[][] isData = embedDataBits(matrix, dataBits);

    int bestMask = 0;
    int bestPenalty = Integer.MAX_VALUE;
    for (int mask = 0; mask < 8; mask++) {
      final ModuleMatrix trial = copyOf(matrix);
      applyMask(trial, isData, mask);
      embedFormatInfo(trial, level, mask);
      final int penalty = calculateMaskPenalty(trial);
      if (penalty < bestPenalty) {
        bestPenalty = penalty;
        bestMask = mask;
      }
    }
    applyMask(matrix, isData, bestMask);
    embedFormatInfo(matrix, level, bestMask);
    return matrix;
  }

  private static ModuleMatrix copyOf(ModuleMatrix matrix) {
    final ModuleMatrix copy = new ModuleMatrix(matrix.getWidth(), matrix.getHeight());
    for (int y = 0; y < matrix.getHeight(); y++) {
      for (int x = 0; x < matrix.getWidth(); x++) {
        copy.set(x, y, matrix.get(x, y));
      }
    }
    return copy;
  }

  /**
   * Finder patterns with their separators, timing patterns, alignment patterns, the dark module,
   * the version information (version 7 and up), and the format-information modules reserved as 0.
   */
  private static void embedFunctionPatterns(ModuleMatrix matrix, Version version) {
    final int dimension = matrix.getWidth();
    embedFinderPattern(matrix, 0, 0);
    embedFinderPattern(matrix, dimension - 7, 0);
    embedFinderPattern(matrix, 0, dimension - 7);

    final int[] centers = version.getAlignmentPatternCenters();
    final int last = centers.length - 1;
    for (int i = 0; i < centers.length; i++) {
      for (int j = 0; j < centers.length; j++) {
        // The three centres in the finder corners are left out.
        if ((i == 0 && j == 0) || (i == 0 && j == last) || (i == last && j == 0)) {
          continue;
        }
        for (int dy = -2; dy <= 2; dy++) {
          for (int dx = -2; dx <= 2; dx++) {
            final int ring = Math.max(Math.abs(dx), Math.abs(dy));
            matrix.set(centers[i] + dx, centers[j] + dy, ring == 1 ? 0 : 1);
          }
        }
      }
    }

    // Timing patterns run along row 6 and column 6 between the separators, dark on even indexes.
    for (int i = 8; i < dimension - 8; i++) {
      matrix.set(i, 6, (i + 1) & 1);
      matrix.set(6, i, (i + 1) & 1);
    }

    matrix.set(8, dimension - 8, 1);

    for (int i = 0; i < 15; i++) {
      final int[] first = formatInfoPosition(i, dimension, true);
      final int[] second = formatInfoPosition(i, dimension, false);
      matrix.set(first[0], first[1], 0);
      matrix.set(second[0], second[1], 0);
    }

    final int versionNumber = version.getVersionNumber();
    if (versionNumber >= 7) {
      final int versionInfo = (versionNumber << 12) | bchCode(versionNumber, VERSION_INFO_POLY);
      // Bit k sits at (dimension - 11 + k % 3, k / 3) and mirrored at (k / 3, dimension - 11 + k % 3).
      for (int k = 0; k < 18; k++) {
        final int bit = (versionInfo >> k) & 1;
        matrix.set(dimension - 11 + k % 3, k / 3, bit);
        matrix.set(k / 3, dimension - 11 + k % 3, bit);
      }
    }
  }

  /**
   * The 7 by 7 finder pattern at (left, top), with its light separator on the sides that face the
   * symbol.
   */
  private static void embedFinderPattern(ModuleMatrix matrix, int left, int top) {
    final int dimension = matrix.getWidth();
    for (int dy = -1; dy <= 7; dy++) {
      for (int dx = -1; dx <= 7; dx++) {
        final int x = left + dx;
        final int y = top + dy;
        if (x < 0 || y < 0 || x >= dimension || y >= dimension) {
          continue;
        }
        final int ring = Math.max(Math.max(-dx, dx - 6), Math.max(-dy, dy - 6));
        final boolean dark;
        if (ring > 0) {
          // The separator, one module outside the pattern.
          dark = false;
        } else {
          final int inner = Math.min(Math.min(dx, 6 - dx), Math.min(dy, 6 - dy));
          dark = inner != 1;
        }
        matrix.set(x, y, dark ? 1 : 0);
      }
    }
  }

  /**
   * Position of format bit i (0 the least significant): the first copy around the top-left finder,
   * the second split between the bottom-left (bits 8-14) and top-right (bits 0-7) finders.
   */
  private static int[] formatInfoPosition(int i, int dimension, boolean firstCopy) {
    if (firstCopy) {
      if (i < 6) {
        return new int[] { 8, i };
      }
      if (i < 8) {
        return new int[] { 8, i + 1 };
      }
      if (i == 8) {
        return new int[] { 7, 8 };
      }
      return new int[] { 14 - i, 8 };
    }
    if (i < 8) {
      return new int[] { dimension - 1 - i, 8 };
    }
    return new int[] { 8, dimension - 15 + i };
  }

  /**
   * Fills the free modules with the bits in the zigzag order: two columns at a time from the
   * right, up and down in turn, the right column first, skipping the vertical timing column. Free
   * modules beyond the bits (remainder bits) are 0.
   *
   * @return which modules hold data
   */
  private static boolean[][] embedDataBits(ModuleMatrix matrix, BitArray dataBits) {
    final int dimension = matrix.getWidth();
    final boolean[][] isData = new boolean[dimension][dimension];
    int bitIndex = 0;
    boolean upward = true;
    for (int x = dimension - 1; x > 0; x -= 2) {
      if (x == 6) {
        x--;
      }
      for (int count = 0; count < dimension; count++) {
        final int y = upward ? dimension - 1 - count : count;
        for (int col = 0; col < 2; col++) {
          if (matrix.get(x - col, y) == -1) {
            final boolean bit = bitIndex < dataBits.size && dataBits.get(bitIndex);
            bitIndex++;
            matrix.set(x - col, y, bit ? 1 : 0);
            isData[y][x - col] = true;
          }
        }
      }
      upward = !upward;
    }
    return isData;
  }

  private static void applyMask(ModuleMatrix matrix, boolean[][] isData, int mask) {
    final PatternRule rule = PatternRule.forReference(mask);
    final int dimension = matrix.getWidth();
    for (int y = 0; y < dimension; y++) {
      for (int x = 0; x < dimension; x++) {
        if (isData[y][x] && rule.isMasked(y, x)) {
          matrix.set(x, y, matrix.get(x, y) ^ 1);
        }
      }
    }
  }

  /**
   * The 5 format bits (level bits, then mask), their 10 BCH bits, XORed with 0x5412, in both
   * copies.
   */
  private static void embedFormatInfo(ModuleMatrix matrix, ErrorCorrectionLevel level, int mask) {
    final int data = (level.getBits() << 3) | mask;
    final int formatInfo = ((data << 10) | bchCode(data, FORMAT_INFO_POLY)) ^ FORMAT_INFO_MASK;
    final int dimension = matrix.getWidth();
    for (int i = 0; i < 15; i++) {
      final int bit = (formatInfo >> i) & 1;
      final int[] first = formatInfoPosition(i, dimension, true);
      final int[] second = formatInfoPosition(i, dimension, false);
      matrix.set(first[0], first[1], bit);
      matrix.set(second[0], second[1], bit);
    }
  }

  /**
   * The remainder of value times x^(degree of poly) divided by poly, over GF(2).
   */
  private static int bchCode(int value, int poly) {
    final int polyBits = 32 - Integer.numberOfLeadingZeros(poly);
    int remainder = value << (polyBits - 1);
    while (32 - Integer.numberOfLeadingZeros(remainder) >= polyBits) {
      remainder ^= poly << ((32 - Integer.numberOfLeadingZeros(remainder)) - polyBits);
    }
    return remainder;
  }

  /**
   * The four penalty rules: runs of five or more of one colour, 2 by 2 blocks of one colour,
   * finder-like 1:1:3:1:1 patterns with four light modules on one side, and the distance of the
   * dark proportion from half.
   */
  private static int calculateMaskPenalty(ModuleMatrix matrix) {
    final int dimension = matrix.getWidth();
    int penalty = 0;
    int dark = 0;
    for (int a = 0; a < dimension; a++) {
      // Rule 1 along row a and along column a.
      for (int horizontal = 0; horizontal < 2; horizontal++) {
        int run = 0;
        int previous = -1;
        for (int b = 0; b < dimension; b++) {
          final int value = horizontal == 0 ? matrix.get(b, a) : matrix.get(a, b);
          if (value == previous) {
            run++;
          } else {
            run = 1;
            previous = value;
          }
          if (run == 5) {
            penalty += N1;
          } else if (run > 5) {
            penalty++;
          }
        }
      }
      for (int b = 0; b < dimension; b++) {
        final int value = matrix.get(b, a);
        dark += value;
        // Rule 2.
        if (a + 1 < dimension && b + 1 < dimension && value == matrix.get(b + 1, a)
            && value == matrix.get(b, a + 1) && value == matrix.get(b + 1, a + 1)) {
          penalty += N2;
        }
        // Rule 3, with the pattern starting at b in row a and in column a.
        if (isFinderLike(matrix, b, a, 1, 0)) {
          penalty += N3;
        }
        if (isFinderLike(matrix, a, b, 0, 1)) {
          penalty += N3;
        }
      }
    }
    final int total = dimension * dimension;
    // Each full 5% step away from 50% dark counts once.
    penalty += N4 * (Math.abs(dark * 20 - total * 10) / total);
    return penalty;
  }

  private static final int[] FINDER_LIKE = { 1, 0, 1, 1, 1, 0, 1 };

  /**
   * Whether dark-light-dark-dark-dark-light-dark starts at (x, y) in direction (dx, dy) with four
   * light modules before or after it. Modules outside the symbol count as light.
   */
  private static boolean isFinderLike(ModuleMatrix matrix, int x, int y, int dx, int dy) {
    for (int i = 0; i < 7; i++) {
      if (moduleAt(matrix, x + i * dx, y + i * dy) != FINDER_LIKE[i]) {
        return false;
      }
    }
    boolean lightBefore = true;
    boolean lightAfter = true;
    for (int i = 1; i <= 4; i++) {
      if (moduleAt(matrix, x - i * dx, y - i * dy) != 0) {
        lightBefore = false;
      }
      if (moduleAt(matrix, x + (6 + i) * dx, y + (6 + i) * dy) != 0) {
        lightAfter = false;
      }
    }
    return lightBefore || lightAfter;
  }

  private static int moduleAt(ModuleMatrix matrix, int x, int y) {
    if (x < 0 || y < 0 || x >= matrix.getWidth() || y >= matrix.getHeight()) {
      return 0;
    }
    return matrix.get(x, y);
  }

}
