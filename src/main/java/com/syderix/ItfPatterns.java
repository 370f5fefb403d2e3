package com.syderix;

/**
 * Element widths of the ITF (interleaved 2 of 5) digits: five elements each, two of them wide
 * (3 modules) and three narrow (1 module).
 */
final class ItfPatterns {

  static final int[][] PATTERNS = {
      {1, 1, 3, 3, 1}, // 0
      {3, 1, 1, 1, 3}, // 1
      {1, 3, 1, 1, 3}, // 2
      {3, 3, 1, 1, 1}, // 3
      {1, 1, 3, 1, 3}, // 4
      {3, 1, 3, 1, 1}, // 5
      {1, 3, 3, 1, 1}, // 6
      {1, 1, 1, 3, 3}, // 7
      {3, 1, 1, 3, 1}, // 8
      {1, 3, 1, 3, 1} // 9
  };

  private ItfPatterns() {
  }

}
