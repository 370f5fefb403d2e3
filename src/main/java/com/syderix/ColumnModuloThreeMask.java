package com.syderix;

/**
 * Accepts positions whose column is divisible by 3.
 */
final class ColumnModuloThreeMask extends PatternRule
{
    ColumnModuloThreeMask()
    {
        super();
    }

    @Override
    final boolean isMasked(int row, int column)
    {
        // Only the column counts; row is ignored, so 0, 3 and 6 match in every row.
        return column % 3 == 0;
    }
}
