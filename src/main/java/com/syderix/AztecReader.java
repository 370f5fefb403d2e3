package com.syderix;

import java.util.Hashtable;

/**
 * <p>This implementation can detect and decode Aztec codes in an image.</p>
 */
public final class AztecReader
        implements Reader
{

    /**
     * Locates and decodes an Aztec code in an image.
     *
     * @return the decoded result
     * @throws NotFoundException if an Aztec code cannot be found
     * @throws FormatException   if an Aztec code cannot be decoded
     */
    @Override
    public final Result decode(BinaryBitmap image)
            throws NotFoundException, FormatException
    {
        // Same as passing no hints.
        return decode(image, null);
    }

    @Override
    public final Result decode(BinaryBitmap image, Hashtable hints)
            throws NotFoundException, FormatException
    {
        BitMatrix bits = image.getBlackMatrix();

        Result result;


        // Detection and decoding failures propagate as exceptions; nothing is retried here.
        DetectionResult detectorResult = new AztecDetector(bits).detect();
        PositionedPoint[] points = detectorResult.getPoints();
        if (hints != null && detectorResult.getPoints() != null)
            {
                hints.get(EncodingMode.FNC1);
            }
        DecoderResult decoderResult = new AztecDecoder().decode(detectorResult);
        result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
        // Each metadata entry is added only when the decoder supplied a value; null leaves that
        // key absent.
        Object byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null)
            {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, decoderResult.getByteSegments());
            }
        Object ecLevel = decoderResult.getEcLevel();
        if (ecLevel != null)
            {
                // The error-correction level is stored as its toString text.
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getEcLevel().toString());
            }


        return result;
    }

    /**
     * The reader has no fields, so there is nothing to clear between images.
     */
    @Override
    public final void reset()
    {
        // do nothing
    }

}
