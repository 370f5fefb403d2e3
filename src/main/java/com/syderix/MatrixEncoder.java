/*
 * Picks a fresh writer for the requested barcode format and hands it every argument unchanged, so
 * sizing, quiet zones and hint handling are each writer's own business.
 */
package com.syderix;

import java.util.Hashtable;

/**
 * Hands each format to its writer: QR_CODE, EAN_8, EAN_13, UPC_A, CODE_39 and ITF. Any other
 * format is refused with IllegalArgumentException.
 */
public final class MatrixEncoder implements BarcodeWriter {

  public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    // Without hints, null is passed on, and each writer applies its own defaults.
    return encode(contents, format, width, height, null);
  }

  @Override
  public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                                Hashtable hints) throws WriterException {
    // A new writer per call means no state carries over between encodings.
    BarcodeWriter writer;
    if (format == BarcodeFormat.QR_CODE) {
      writer = new QrCodeWriter();
    } else if (format == BarcodeFormat.EAN_8) {
      writer = new Ean8Encoder();
    } else if (format == BarcodeFormat.EAN_13) {
      writer = new Ean13Encoder();
    } else if (format == BarcodeFormat.UPC_A) {
      writer = new UpcAEncoder();
    } else if (format == BarcodeFormat.CODE_39) {
      writer = new Code39Encoder();
    } else if (format == BarcodeFormat.ITF) {
      writer = new ITFWriter();
    } else {
      // Formats listed in BarcodeFormat but not handled here end up in this branch.
      throw new IllegalArgumentException("No encoder available for format " + format);
    }
    return writer.encode(contents, format, width, height, hints);
  }

}
