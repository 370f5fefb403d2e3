package com.syderix;

/**
 * Reads version, format information and codewords from a QR grid. Successful version and format
 * reads are cached.
 */
final class BitMatrixParser {

  private final BitMatrix bitMatrix;
  private Version parsedVersion;
  private FormatInformation parsedFormatInfo;

  /**
   * @param bitMatrix {@link BitMatrix} to parse
   * @throws FormatException if dimension is not >= 21 and 1 mod 4
   */
  BitMatrixParser(final BitMatrix bitMatrix) throws FormatException {
    final int dimension = bitMatrix.dimension;
    // QR sizes are 17 + 4v, so valid dimensions are 21, 25, 29 and so on. For example, 21 & 3 ==
    // 1.
    if (dimension < 21 || (dimension & 0x03) != 1) {
      throw FormatException.getInstance();
    }
    this.bitMatrix = bitMatrix;
  }

  /**
   * Reads format information from one of its two locations within the QR Code.
   *
   * @return {@link FormatInformation} encapsulating the QR Code's format info
   * @throws FormatException if both format information locations cannot be parsed as the valid encoding of format
   *           information
   */
  final FormatInformation readFormatInformation() throws FormatException {

    if (parsedFormatInfo != null) {
      return parsedFormatInfo;
    }

    // Read top-left format info bits
    int formatInfoBits1 = 0;
    // First copy: y=8 with x 0..5, then x=7 and 8, then x=8 with y=7 and 5..0. That is 15 bits,
    // skipping index 6, which holds timing.
    for (int i = 0; i < 6; i++) {
      formatInfoBits1 = appendBit(i, 8, formatInfoBits1);
    }
    // .. and skip a bit in the timing pattern ...
    formatInfoBits1 = appendBit(7, 8, formatInfoBits1);

    formatInfoBits1 = appendBit(8, 8, formatInfoBits1);

    formatInfoBits1 = appendBit(8, 7, formatInfoBits1);

    // .. and skip a bit in the timing pattern ...
    for (int j = 5; j >= 0; j--) {
      formatInfoBits1 = appendBit(8, j, formatInfoBits1);
    }

    // Read the top-right/bottom-left format info bits
    int formatInfoBits2 = 0;
    final int dimension = bitMatrix.dimension;
    final int rightLimit = dimension - 7;
    // Second copy: x=8 with y from dimension-1 down to dimension-7 (7 bits), then y=8 with x from
    // dimension-8 to the edge (8 bits). That is 15 bits.
    for (int j = dimension - 1; j >= rightLimit; j--) {
      formatInfoBits2 = appendBit(8, j, formatInfoBits2);
    }

    for (int i = dimension - 8; i < dimension; i++) {
      formatInfoBits2 = appendBit(i, 8, formatInfoBits2);
    }

    // Both copies go to the decoder. On failure the field stays null, so the next call reads
    // again.
    parsedFormatInfo = FormatInformation.decodeFormatInformation(formatInfoBits1, formatInfoBits2);
    if (parsedFormatInfo != null) {
      return parsedFormatInfo;
    }
    throw FormatException.getInstance();
  }

  /**
   * @return the error-correction level given by the format information
   * @throws FormatException if neither copy of the format information can be read
   */
  final ErrorCorrectionLevel readErrorCorrectionLevel() throws FormatException {
    return readFormatInformation().getErrorCorrectionLevel();
  }

  /**
   * Reads version information from one of its two locations within the QR Code.
   *
   * @return {@link Version} encapsulating the QR Code's version
   * @throws FormatException if both version information locations cannot be parsed as the valid encoding of version
   *           information
   */
  final Version readVersion() throws FormatException {

    if (parsedVersion != null) {
      return parsedVersion;
    }

    final int dimension = bitMatrix.dimension;

    // For example, 45 gives (45-17)>>2 = 7. Sizes up to version 6 carry no version bits, and this
    // path does not cache the version.
    final int provisionalVersion = (dimension - 17) >> 2;
    if (provisionalVersion <= 6) {
      return Version.getVersionForNumber(provisionalVersion);
    }

    // Read top-right version info: 3 wide by 6 tall
    int versionBits = 0;
    // The version block is 6 by 3: indices dimension-9 down to dimension-11 against 5..0. That is
    // 18 bits.
    final int ijMin = dimension - 11;
    for (int j = 5; j >= 0; j--) {
      for (int i = dimension - 9; i >= ijMin; i--) {
        versionBits = appendBit(i, j, versionBits);
      }
    }

    parsedVersion = Version.decodeVersionInformation(versionBits);
    // A decoded version counts only if its size matches the grid. Otherwise the other copy is
    // read.
    if (parsedVersion != null && parsedVersion.getDimension() == dimension) {
      return parsedVersion;
    }

    // Failed; read the bottom-left version info instead
    versionBits = 0;
    for (int i = 5; i >= 0; i--) {
      for (int j = dimension - 9; j >= ijMin; j--) {
        versionBits = appendBit(i, j, versionBits);
      }
    }

    parsedVersion = Version.decodeVersionInformation(versionBits);
    if (parsedVersion != null && parsedVersion.getDimension() == dimension) {
      return parsedVersion;
    }
    // A version that fits neither copy is not kept for the next call.
    parsedVersion = null;
    throw FormatException.getInstance();
  }

  private int appendBit(final int x, final int y, final int bits) {

    // Shifts left and adds the module as the low bit, so the first module read ends up most
    // significant.
    return bitMatrix.get(x, y) ? (bits << 1) | 0x1 : bits << 1;

  }

  /**
   * <p>
   * Reads the bits in the {@link BitMatrix} in the correct order in order to reconstruct the codewords bytes contained
   * within the QR Code.
   * </p>
   *
   * @return bytes encoded within the QR Code
   * @throws FormatException if the exact number of bytes expected is not read
   */
  final byte[] readCodewords() throws FormatException {

    final FormatInformation formatInfo = readFormatInformation();
    final Version version = readVersion();

    // Get the data mask for the format used in this QR Code. This will exclude
    // some bits from reading as we wind through the bit matrix.
    final PatternRule dataMask = PatternRule.forReference(formatInfo.getDataMask());
    final int dimension = bitMatrix.dimension;
    // Unmasking must happen before the walk so data bits are read unmasked.
    dataMask.unmaskBitMatrix(bitMatrix, dimension);

    final BitMatrix functionPattern = version.buildFunctionPattern();

    boolean readingUp = true;
    final byte[] result = new byte[version.getTotalCodewords()];
    int resultOffset = 0;
    int currentByte = 0;
    int bitsRead = 0;
    // Read columns in pairs, from right to left
    for (int j = dimension - 1; j > 0; j -= 2) {
      // For size 21 the pairs run 20/19 down to 8/7, then 5/4, 3/2 and 1/0.
      if (j == 6) {
        // Skip whole column with vertical alignment pattern;
        // saves time and makes the other code proceed more cleanly
        j--;
      }
      // Read alternatingly from bottom to top then top to bottom
      for (int count = 0; count < dimension; count++) {
        final int i = readingUp ? dimension - 1 - count : count;
        for (int col = 0; col < 2; col++) {
          // Ignore bits covered by the function pattern
          if (!functionPattern.get(j - col, i)) {
            // Read a bit
            bitsRead++;
            currentByte <<= 1;
            if (bitMatrix.get(j - col, i)) {
              currentByte |= 1;
            }
            // If we've made a whole byte, save it off
            if (bitsRead == 8) {
              // Bits left over after the last full byte are never stored.
              result[resultOffset++] = (byte) currentByte;
              bitsRead = 0;
              currentByte = 0;
            }
          }
        }
      }
      // Direction flips after every column pair.
      readingUp ^= true; // switch directions
    }
    // Any other byte count means the grid does not match the version layout.
    if (resultOffset != version.getTotalCodewords()) {
      throw FormatException.getInstance();
    }
    return result;
  }

}
