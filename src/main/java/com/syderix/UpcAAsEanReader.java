/*
 * The decodeRow, decodeRowWithPattern and both decode methods hand their input to the delegate and
 * pass its result through stripLeadingZero, so a read succeeds here only when the EAN-13 text
 * starts with 0. decodeMiddle forwards the delegate's result unchanged, and getFormat reports
 * UPC_A.
 */
package com.syderix;

import java.util.Hashtable;

/**
 * <p>Reads UPC-A codes by delegating to an {@link Ean13Reader} and stripping
 * the leading zero of its result.</p>
 */
public final class UpcAAsEanReader extends UpcEanReader {

  private final UpcEanReader delegate;

  public UpcAAsEanReader() {
    // The delegate is created once and reused for every call.
    delegate = new Ean13Reader();
  }

  private static Result stripLeadingZero(final Result result) throws FormatException {
    final String text = result.getText();
    // A leading digit other than 0 is reported as FormatException. For example, text 0123456789012
    // becomes 123456789012, while 5123456789012 fails.
    if (text.charAt(0) != '0') {
      throw FormatException.getInstance();
    }
    // The new Result keeps the delegate's result points, passes null for the raw bytes and sets
    // the format to UPC_A.
    return new Result(text.substring(1),null, result.getResultPoints(),BarcodeFormat.UPC_A);
  }

  @Override
  protected int decodeMiddle(final BitArray row,
                             final int[] startRange,
                             final StringBuffer result) throws NotFoundException {
    return delegate.decodeMiddle(row, startRange, result);
  }

  @Override
  public Result decodeRow(final int rowNumber, final BitArray row, final Hashtable hints) throws NotFoundException,
                                                                                                FormatException,
                                                                                                ChecksumException {
    return stripLeadingZero(delegate.decodeRow(rowNumber, row, hints));
  }

  @Override
  public Result decodeRowWithPattern(final int rowNumber, final BitArray row, final int[] startGuardRange, final Hashtable hints) throws NotFoundException,
                                                                                                                             FormatException,
                                                                                                                             ChecksumException {
    return stripLeadingZero(delegate.decodeRowWithPattern(rowNumber, row, startGuardRange, hints));
  }

  @Override
  public Result decode(final BinaryBitmap image) throws NotFoundException, FormatException {
    return stripLeadingZero(delegate.decode(image));
  }

  @Override
  public Result decode(final BinaryBitmap image, final Hashtable hints) throws NotFoundException, FormatException {
    return stripLeadingZero(delegate.decode(image, hints));
  }

  @Override
  BarcodeFormat getFormat() {
    return BarcodeFormat.UPC_A;
  }

}
