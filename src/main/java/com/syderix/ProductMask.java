/*
 * For non-negative coordinates, masks module (x, y) when x * y is a multiple of 6, for example (2,
 * 3).
 */
package com.syderix;

final class ProductMask extends PatternRule {

  ProductMask() {
  }

  @Override
  final boolean isMasked(final int x, final int y) {
    final int temp = x * y;
    return (temp & 0x01) + temp % 3 == 0;
  }
}
