package com.syderix;

/**
 * Accepts positions whose second coordinate is divisible by 3.
 */
final class ModuloThreeRule extends PatternRule
{
    ModuloThreeRule()
    {
        super();
    }

    @Override
    final boolean isMasked(int row, int value)
    {
        // Only the second coordinate counts; row is ignored, so 0, 3 and 6 match in every row.
        return value % 3 == 0;
    }
}
