package com.syderix;

/**
 * Computes Reed-Solomon check words over a {@link GaloisField}. The generator polynomial of n
 * check words has the roots alpha^0 .. alpha^(n-1), as QR codes use over FIELD_256.
 */
final class ReedSolomonEncoder {

  private final GaloisField field;

  ReedSolomonEncoder(GaloisField field) {
    this.field = field;
  }

  /**
   * Coefficients of (x - alpha^0)(x - alpha^1)..(x - alpha^(degree-1)), highest degree first.
   */
  private int[] buildGenerator(int degree) {
    int[] generator = { 1 };
    for (int d = 0; d < degree; d++) {
      // Multiplies by (x + alpha^d); in characteristic 2 minus is plus.
      int[] next = new int[generator.length + 1];
      int root = field.exp(d);
      for (int i = 0; i < generator.length; i++) {
        next[i] ^= generator[i];
        next[i + 1] ^= field.multiply(generator[i], root);
      }
      generator = next;
    }
    return generator;
  }

  /**
   * Returns the ecCount check words of data: the remainder of data(x) * x^ecCount divided by the
   * generator polynomial.
   */
  final int[] encode(int[] data, int ecCount) {
    int[] generator = buildGenerator(ecCount);
    int[] remainder = new int[ecCount];
    for (int i = 0; i < data.length; i++) {
      int factor = data[i] ^ remainder[0];
      System.arraycopy(remainder, 1, remainder, 0, ecCount - 1);
      remainder[ecCount - 1] = 0;
      if (factor != 0) {
        for (int k = 0; k < ecCount; k++) {
          remainder[k] ^= field.multiply(generator[k + 1], factor);
        }
      }
    }
    return remainder;
  }

}
