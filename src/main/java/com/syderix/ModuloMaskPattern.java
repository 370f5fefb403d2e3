/*
 * Mask rule that marks a module when (r·c mod 3) + (r·c mod 2) is even.
 */
package com.syderix;

final class ModuloMaskPattern extends PatternRule {
    ModuloMaskPattern() {
        this((byte) 0);
    }

    private ModuloMaskPattern(byte unused) {
    }

    @Override
    final boolean isMasked(int row, int column) {
        int product = row * column;
        // Example: 1 × 5 = 5 gives 2 + 1 = 3, which is odd, so the module is unmasked.
        return (((product % 3) + (product & 1)) & 1) == 0;
    }
}
