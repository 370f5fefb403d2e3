/*
 * Turns a QR bit matrix into decoded content. BitMatrixParser first reads the error-correction
 * level and the raw codewords. DataBlock then splits these into blocks, and each block is
 * corrected with Reed-Solomon. Finally, the data codewords of all blocks are concatenated in block
 * order and passed to BitStreamDecoder.
 */
package com.syderix;

/**
 * <p>Reads the data blocks of a bit matrix and corrects their errors.</p>
 */
public final class ErrorCorrectingDecoder
{

    /**
     * One decoder over the QR code's 256-element field is reused for every block of every matrix.
     */
    private final ReedSolomonDecoder rsDecoder = new ReedSolomonDecoder(GaloisField.FIELD_256);

    public final DecoderResult decode(BitMatrix bits) throws
                                           FormatException,
                                           ChecksumException
    {
        BitMatrixParser parser = new BitMatrixParser(bits);
        ErrorCorrectionLevel ecLevel = parser.readErrorCorrectionLevel();

        DataBlock[] dataBlocks = DataBlock.getDataBlocks(parser.readCodewords(), ecLevel);

        // The first pass only sums the data codewords, so resultBytes gets its exact size before
        // any block is copied.
        int n = dataBlocks.length;
        int total = 0;
        for (int j = 0; j < n; j++)
            {
                total += dataBlocks[j].getNumDataCodewords();
            }
        byte[] resultBytes = new byte[total];
        int resultOffset = 0;

        for (int j = 0; j < n; j++)
            {
                DataBlock dataBlock = dataBlocks[j];
                byte[] codewordBytes = dataBlock.getCodewords();
                int numDataCodewords = dataBlock.getNumDataCodewords();

                int length1 = codewordBytes.length;

                int[] codewordsInts = new int[length1];
                for (int i = 0; i < length1; i++)
                    {
                        // Masks to 0–255 because Java bytes are signed; e.g. byte -1 becomes 255.
                        codewordsInts[i] = codewordBytes[i] & 0xFF;
                    }
                // Codewords after the data part are error-correction codewords; e.g. a block of 26
                // codewords with 19 data codewords has 7.
                int numECCodewords = codewordBytes.length - numDataCodewords;

                try
                    {
                        // The corrected values are read back from codewordsInts below, so the
                        // correction lands in that array.
                        rsDecoder.decode(codewordsInts, numECCodewords);
                    }
                catch (CorrectionFailure ignored)
                    {
                        // One uncorrectable block aborts the whole matrix with ChecksumException;
                        // no partial result is returned.
                        throw ChecksumException.getInstance();
                    }

                // Only the data codewords are copied back; the error-correction codewords are not
                // used after correction.
                for (int i = 0; i < numDataCodewords; i++)
                    {
                        codewordBytes[i] = (byte) codewordsInts[i];
                    }

                for (int i = 0; i < numDataCodewords; i++)
                    {
                        // The blocks are already de-interleaved, so their data follow each other.
                        resultBytes[resultOffset++] = codewordBytes[i];
                    }
            }

        return BitStreamDecoder.decode(resultBytes);
    }

}
