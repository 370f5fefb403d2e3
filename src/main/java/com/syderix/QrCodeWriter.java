/*
 * Encodes text as a QR code and scales its module matrix into a bit matrix at least as large as
 * the requested size. encode checks the arguments, takes the error correction level from the hints
 * or the default, and has QrEncoder fill an EncodedCode, which renderMatrix then draws.
 */
package com.syderix;

import java.util.Hashtable;

public final class QrCodeWriter implements BarcodeWriter {


  // Scales the code matrix into the requested size, keeping a quiet zone of 4 modules on each side.
  private static BitMatrix renderMatrix(EncodedCode pContent, int pWidth, int pHeight) {
    final ModuleMatrix srcInput = pContent.getMatrix();
    final int srcWidth = srcInput.getWidth(), srcHeight = srcInput.getHeight(),
        quietZone = 4 * 2;
    // The output is never smaller than the code plus quiet zone, and the factor is the largest
    // whole scale that fits both axes. For a 21x21 code at 100x100, the factor is min(100/29,
    // 100/29) = 3 and the padding is (100-63)/2 = 18.
    final int mainWidth = pWidth > srcWidth + quietZone ? pWidth : srcWidth + quietZone,
        mainHeight = pHeight > srcHeight + quietZone
            ? pHeight : srcHeight + quietZone,
        factor = Math.min(mainWidth / (srcWidth + quietZone),
            mainHeight / (srcHeight + quietZone)),
        leftPadding = (mainWidth - (srcWidth * factor)) / 2,
        topPadding = (mainHeight - (srcHeight * factor)) / 2;
    final BitMatrix dst = new BitMatrix(mainWidth, mainHeight);

    // Each source module equal to 1 becomes a factor-by-factor square of set bits; all other
    // modules stay unset.
    for (int srcY = 0, dstY = topPadding; srcY < srcHeight; srcY++, dstY += factor) {
      for (int srcX = 0, dstX = leftPadding; srcX < srcWidth; srcX++, dstX += factor) {
        if (srcInput.get(srcX, srcY) == 1) {
          dst.setRegion(dstX, dstY, factor, factor);
        }
      }
    }
    return dst;
  }

  /**
   * @see BarcodeWriter#encode(String,BarcodeFormat,int,int,Hashtable)
   */
  @Override
  public final BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width, int height,
                          Hashtable hints) throws WriterException {
    if (contents == null || contents.length() == 0) {
      throw new IllegalArgumentException("Found empty contents");
    }
    if (format != BarcodeFormat.QR_CODE) {
      throw new IllegalArgumentException(new StringBuffer().append("Can only encode QR_CODE, but got ").append(format).toString());
    }
    // Zero is allowed and makes renderMatrix fall back to the code size plus quiet zone.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(new StringBuffer().append("Requested dimensions are too small: ").append(width).append('x').append(
        height).toString());
    }
    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.DEFAULT;
    if (hints != null) {
      // The hint value must be an ErrorCorrectionLevel, or the cast fails.
      ErrorCorrectionLevel requestedECLevel = (ErrorCorrectionLevel) hints.get(EncodeHint.ERROR_CORRECTION);
      if (requestedECLevel != null) {
        errorCorrectionLevel = requestedECLevel;
      }
    }
    EncodedCode code = new EncodedCode();
    QrEncoder.encode(contents, errorCorrectionLevel, hints, code);
    return renderMatrix(code, width, height);
  }

}
