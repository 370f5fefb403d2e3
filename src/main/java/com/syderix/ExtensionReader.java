package com.syderix;

/**
 * <p>Reads the 2- or 5-digit add-on that may follow an EAN/UPC code: a start guard, then digits in
 * L or G patterns separated by a one-module space and bar. The L/G mix carries the add-on's check:
 * the value modulo 4 for two digits, a weighted sum for five.</p>
 */
final class ExtensionReader
{
    /**
     * Bar, space, double bar.
     */
    private static final int[] EXTENSION_START_PATTERN = {1, 1, 2};

    /**
     * For each check value, the L/G mix of the five digits; a set bit is a G digit and the first
     * digit is bit 4. For example 0x18 is GGLLL, for a check value of 0.
     */
    private static final int[] CHECK_DIGIT_ENCODINGS = {
            0x18, 0x14, 0x12, 0x11, 0x0C, 0x06, 0x03, 0x0A, 0x09, 0x05
    };

    private final int[] counters = new int[4];
    private final StringBuffer digits = new StringBuffer(5);

    ExtensionReader()
    {
    }

    /**
     * @param rowOffset where to start looking, usually just after the main code's end guard
     * @throws NotFoundException if no add-on follows
     */
    Result decodeRow(int rowNumber, BitArray row, int rowOffset) throws NotFoundException
    {
        int[] extensionStartRange = UpcEanReader.findGuardPattern(row, rowOffset, false, EXTENSION_START_PATTERN);
        StringBuffer result = this.digits;
        result.setLength(0);
        int end = decodeDigits(row, extensionStartRange, result);
        String resultString = result.toString();

        Result extensionResult = new Result(resultString, null, new PositionedPoint[]{
                new PositionedPoint((extensionStartRange[0] + extensionStartRange[1]) / 2.0f, rowNumber),
                new PositionedPoint(end, rowNumber)}, BarcodeFormat.UPC_EAN_EXTENSION);
        extensionResult.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, resultString);
        if (resultString.length() == 2)
            {
                extensionResult.putMetadata(ResultMetadataType.ISSUE_NUMBER, Integer.valueOf(resultString));
            }
        else
            {
                String price = suggestedPrice(resultString);
                if (price != null)
                    {
                        extensionResult.putMetadata(ResultMetadataType.SUGGESTED_PRICE, price);
                    }
            }
        return extensionResult;
    }

    /**
     * Reads up to five digits and checks their L/G mix.
     *
     * @return the offset just after the last digit
     */
    private int decodeDigits(BitArray row, int[] startRange, StringBuffer result) throws NotFoundException
    {
        int[] counters = this.counters;
        int end = row.size;
        int rowOffset = startRange[1];
        int lgPatternFound = 0;

        for (int x = 0; x < 5 && rowOffset < end; x++)
            {
                int bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.ALL_PATTERNS);
                result.append((char) ('0' + bestMatch % 10));
                for (int counter : counters)
                    {
                        rowOffset += counter;
                    }
                if (bestMatch >= 10)
                    {
                        lgPatternFound |= 1 << (4 - x);
                    }
                if (x == 4)
                    {
                        break;
                    }
                // A separator (a one-module space, then a one-module bar) means another digit
                // follows; a wider space is the end of the add-on.
                int digitWidth = counters[0] + counters[1] + counters[2] + counters[3];
                int next = rowOffset;
                while (next < end && !row.get(next))
                    {
                        next++;
                    }
                if (next >= end || (next - rowOffset) * 7 > 2 * digitWidth)
                    {
                        break;
                    }
                while (next < end && row.get(next))
                    {
                        next++;
                    }
                rowOffset = next;
            }

        if (result.length() == 2)
            {
                // The mix is L or G for each of the two digits, giving bits 4 and 3.
                if (Integer.parseInt(result.toString()) % 4 != (lgPatternFound >> 3))
                    {
                        throw NotFoundException.getInstance();
                    }
            }
        else if (result.length() == 5)
            {
                if (CHECK_DIGIT_ENCODINGS[checksum(result)] != lgPatternFound)
                    {
                        throw NotFoundException.getInstance();
                    }
            }
        else
            {
                throw NotFoundException.getInstance();
            }
        return rowOffset;
    }

    /**
     * Digits 1, 3 and 5 weigh 3 and digits 2 and 4 weigh 9; the check is the sum modulo 10.
     */
    private static int checksum(CharSequence s)
    {
        int sum = 0;
        for (int i = 0; i < s.length(); i++)
            {
                sum += (s.charAt(i) - '0') * ((i & 0x01) == 0 ? 3 : 9);
            }
        return sum % 10;
    }

    /**
     * A 5-digit add-on is a price: the first digit names the currency (0 pound, 5 dollar) and the
     * other four are hundredths. 90000 means no price.
     *
     * @return the price as text, or null when the add-on carries none
     */
    private static String suggestedPrice(String raw)
    {
        String currency;
        switch (raw.charAt(0))
            {
                case '0':
                    currency = "\u00a3";
                    break;
                case '5':
                    currency = "$";
                    break;
                case '9':
                    if ("90000".equals(raw))
                        {
                            return null;
                        }
                    currency = "";
                    break;
                default:
                    currency = "";
                    break;
            }
        int rawAmount = Integer.parseInt(raw.substring(1));
        int hundredths = rawAmount % 100;
        return currency + (rawAmount / 100) + '.' + (hundredths < 10 ? "0" + hundredths : String.valueOf(hundredths));
    }

}
