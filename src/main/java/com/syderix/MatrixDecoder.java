package com.syderix;

import java.util.Hashtable;

/**
 * Turns a sampled QR module grid into content: read codewords, split them into blocks, correct
 * each block over GF(256), then decode the joined data bytes.
 */
public final class MatrixDecoder {

  private final ReedSolomonDecoder rsDecoder;

  public MatrixDecoder() {
    rsDecoder = new ReedSolomonDecoder(GaloisField.FIELD_256);
  }

  /**
   * <p>
   * Decodes a QR Code represented as a {@link BitMatrix}.
   * </p>
   * 
   * @param bits the QR Code modules
   * @param hints decoding hints that should be used to influence decoding
   * @return text and bytes encoded within the QR Code
   * @throws FormatException if the QR Code cannot be decoded
   * @throws ChecksumException if error correction fails
   */
  public final DecoderResult decode(final BitMatrix bits, final Hashtable hints) throws FormatException, ChecksumException {

    final BitMatrixParser parser = new BitMatrixParser(bits);
    final Version version = parser.readVersion();
    final ErrorCorrectionLevel ecLevel = parser.readFormatInformation().getErrorCorrectionLevel();

    // Read codewords
    final byte[] codewords = parser.readCodewords();
    // Separate into data blocks
    final DataBlock[] dataBlocks = DataBlock.getDataBlocks(codewords, version, ecLevel);

    // Count total number of data bytes
    int totalBytes = 0;
    // Only data codewords count, so resultBytes holds exactly the corrected data of all blocks.
    for (int i = 0; i < dataBlocks.length; i++) {
      totalBytes += dataBlocks[i].getNumDataCodewords();
    }
    byte[] resultBytes = new byte[totalBytes];
    int resultOffset = 0;

    // Error-correct and copy data blocks together into a stream of bytes
    for (int j = 0; j < dataBlocks.length; j++) {
      final DataBlock dataBlock = dataBlocks[j];
      byte[] codewordBytes = dataBlock.getCodewords();
      int numDataCodewords = dataBlock.getNumDataCodewords();

      final int[] intData = new int[codewordBytes.length];

      for (int h = 0; h < intData.length; h++) {
        intData[h] = codewordBytes[h] & 0xFF;
      }

      // The rest of each block is error correction. For example, 26 codewords with 19 data leaves
      // 7.
      final int numECCodewords = codewordBytes.length - numDataCodewords;
      try {
        rsDecoder.decode(intData, numECCodewords);
      }
      catch (final CorrectionFailure ignored) {
        // Any correction failure surfaces as ChecksumException, and the cause is dropped.
        throw ChecksumException.getInstance();
      }

      for (int h = 0; h < numDataCodewords; h++) {
        // Only the data part is written back. Error-correction bytes stay as read.
        codewordBytes[h] = (byte) intData[h];
      }
      // Copy data from this block into the output array
      for (int i = 0; i < numDataCodewords; i++) {
        // Blocks are appended in array order.
        resultBytes[resultOffset++] = codewordBytes[i];
      }
    }

    // Decode the contents of that stream of bytes
    return BitStreamDecoder.decode(resultBytes, version, ecLevel, hints);
  }

}
