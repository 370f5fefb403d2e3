/*
 * A data mask selecting cells where row plus column divides by three, e.g. (1, 2).
 */
package com.syderix;

final class SumModuloThreeMask extends PatternRule {

  SumModuloThreeMask() {
  }

  @Override
  final boolean isMasked(final int row, final int column) {
    return (row + column) % 3 == 0;
  }

}
