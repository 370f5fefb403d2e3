package com.syderix;

final class ModuloThreeMask extends PatternRule {

  ModuloThreeMask() {
  }

  @Override
  final boolean isMasked(final int x, final int y) {
    // Masks every third anti-diagonal, for example (0,0), (1,2) and (0,3).
    return (x + y) % 3 == 0;
  }

}
