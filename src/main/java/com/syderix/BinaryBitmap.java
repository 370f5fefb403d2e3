package com.syderix;

/**
 * Bitmap class representing 1 bit data. Reader objects accept a BinaryBitmap
 * and attempt to decode it.
 */
public final class BinaryBitmap {
  private final Binarizer binarizer;
  private BitMatrix matrix;

  public BinaryBitmap(final Binarizer binarizer) {
    // Rejecting null here means later calls need no check.
    if (binarizer == null) {
      throw new IllegalArgumentException("Binarizer must be non-null.");
    }
    this.binarizer = binarizer;
    matrix = null;
  }

  /**
   * The width of the bitmap.
   */
  public int getWidth() {
    // Size is read from the source on every call.
    return binarizer.getLuminanceSource().getWidth();
  }

  /**
   * The height of the bitmap.
   */
  public int getHeight() {
    return binarizer.getLuminanceSource().getHeight();
  }

  /**
   * Converts one row of luminance data to 1 bit data.
   *
   * @param y The row to fetch
   * @param row An optional preallocated array, passed on to the binarizer.
   * @return The array of bits for this row.
   */
  public BitArray getBlackRow(final int y, final BitArray row)
      throws NotFoundException {
    // Rows are not cached. Every call goes to the binarizer.
    return binarizer.getBlackRow(y, row);
  }

  /**
   * Converts a 2D array of luminance data to 1 bit.
   *
   * @return The 2D array of bits for the image.
   */
  public BitMatrix getBlackMatrix() throws NotFoundException {
    // The matrix is created on demand the first time it is requested, then cached.
    if (matrix == null) {
      matrix = binarizer.getBlackMatrix();
    }
    // The same instance is returned each time, so changes made by one caller are seen by the next.
    return matrix;
  }
}
