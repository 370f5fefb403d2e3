package com.syderix;

/**
 * Keys of the hints table passed to a {@link BarcodeWriter}.
 */
public enum EncodeHint {

  /**
   * The value is the {@link ErrorCorrectionLevel} a QR code is encoded at.
   */
  ERROR_CORRECTION

}
