/*
 * Masks each module whose x + y is even, giving a checkerboard.
 */
package com.syderix;

final class CheckerboardMask extends PatternRule {

  CheckerboardMask() {
  }

  @Override
  final boolean isMasked(final int x, final int y) {
    return ((x + y) & 0x01) == 0;
  }

}
