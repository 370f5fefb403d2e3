package com.syderix;

import java.util.Hashtable;

/**
 * <p>This implementation can detect and decode QR Codes in an image.</p>
 */
public final class BarcodeReader
        implements Reader
{

    /**
     * Locates and decodes a QR code in an image.
     *
     * @return the decoded result
     * @throws NotFoundException if a QR code cannot be found
     * @throws FormatException   if a QR code cannot be decoded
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
        DetectionResult detectorResult = new QrDetector(bits).detect();
        PositionedPoint[] points = detectorResult.getPoints();
        if (hints != null && detectorResult.getPoints() != null)
            {
                hints.get(EncodingMode.FNC1);
            }
        QrDecoder decoder = new QrDecoder();
        DecoderResult decoderResult = decoder.decode(detectorResult);
        result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
        // Each metadata entry is added only when the decoder supplied a value; null leaves that
        // key absent.
        Object ecLevel = decoderResult.getByteSegments();
        if (ecLevel != null)
            {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, decoderResult.getByteSegments());
            }
        Object extra = decoderResult.getEcLevel();
        if (extra != null)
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
