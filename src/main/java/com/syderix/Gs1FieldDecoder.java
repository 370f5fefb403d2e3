package com.syderix;

/**
 * Reads the information bits of a GS1 (RSS Expanded) field: plain numbers, and the
 * general-purpose data, which starts in numeric mode and latches between numeric, alphanumeric
 * and ISO 646 modes. FNC1 is written as the GS character (29).
 */
final class Gs1FieldDecoder {

    private static final int NUMERIC = 0;
    private static final int ALPHANUMERIC = 1;
    private static final int ISO_646 = 2;

    private static final String ALPHANUMERIC_SIGNS = "*,-./";
    private static final String ISO_646_SIGNS = "!\"%&'()*+,-./:;<=>?_ ";

    private final BitArray information;

    Gs1FieldDecoder(BitArray information) {
        this.information = information;
    }

    /**
     * The unsigned number in bits bits from pos on, most significant first.
     */
    int extractNumericValue(int pos, int bits) {
        int value = 0;
        for (int i = 0; i < bits; i++) {
            value <<= 1;
            if (information.get(pos + i)) {
                value |= 1;
            }
        }
        return value;
    }

    /**
     * Decodes the general-purpose data from pos to the end of the bits.
     *
     * @param prefix text to put in front of it, or null
     */
    Field decodeGeneralPurpose(int pos, String prefix) {
        StringBuffer buf = new StringBuffer();
        if (prefix != null) {
            buf.append(prefix);
        }
        appendGeneralPurpose(buf, pos);
        return new Field(buf.toString());
    }

    /**
     * Appends the general-purpose data from pos on to buff.
     *
     * @return all of buff's text
     */
    String decodeAllCodes(StringBuffer buff, int pos) throws NotFoundException {
        appendGeneralPurpose(buff, pos);
        return buff.toString();
    }

    private void appendGeneralPurpose(StringBuffer buf, int pos) {
        int size = information.size;
        int mode = NUMERIC;
        while (pos < size) {
            int left = size - pos;
            if (mode == NUMERIC) {
                if (left >= 7) {
                    if (extractNumericValue(pos, 4) == 0) {
                        mode = ALPHANUMERIC;
                        pos += 4;
                        continue;
                    }
                    // Two digits d1 and d2 as 8 + 11 * d1 + d2; a digit of 10 is FNC1.
                    int value = extractNumericValue(pos, 7) - 8;
                    appendDigit(buf, value / 11);
                    appendDigit(buf, value % 11);
                    pos += 7;
                } else {
                    // At the end a single digit may take 4 bits, as the digit plus one.
                    if (left >= 4) {
                        int value = extractNumericValue(pos, 4);
                        if (value > 0) {
                            appendDigit(buf, value - 1);
                        }
                    }
                    return;
                }
            } else {
                if (left >= 3 && extractNumericValue(pos, 3) == 0) {
                    mode = NUMERIC;
                    pos += 3;
                    continue;
                }
                if (left < 5) {
                    return;
                }
                int value = extractNumericValue(pos, 5);
                if (value == 4) {
                    mode = mode == ALPHANUMERIC ? ISO_646 : ALPHANUMERIC;
                    pos += 5;
                    continue;
                }
                if (value >= 5 && value < 15) {
                    buf.append((char) ('0' + value - 5));
                    pos += 5;
                    continue;
                }
                if (value == 15) {
                    // FNC1 returns to numeric mode.
                    buf.append('\u001d');
                    mode = NUMERIC;
                    pos += 5;
                    continue;
                }
                if (mode == ALPHANUMERIC) {
                    if (left < 6) {
                        return;
                    }
                    value = extractNumericValue(pos, 6);
                    if (value >= 32 && value < 58) {
                        buf.append((char) ('A' + value - 32));
                    } else if (value >= 58 && value < 63) {
                        buf.append(ALPHANUMERIC_SIGNS.charAt(value - 58));
                    } else {
                        return;
                    }
                    pos += 6;
                } else {
                    if (left < 7) {
                        return;
                    }
                    value = extractNumericValue(pos, 7);
                    if (value >= 64 && value < 90) {
                        buf.append((char) ('A' + value - 64));
                        pos += 7;
                    } else if (value >= 90 && value < 116) {
                        buf.append((char) ('a' + value - 90));
                        pos += 7;
                    } else {
                        if (left < 8) {
                            return;
                        }
                        value = extractNumericValue(pos, 8);
                        if (value < 232 || value > 252) {
                            return;
                        }
                        buf.append(ISO_646_SIGNS.charAt(value - 232));
                        pos += 8;
                    }
                }
            }
        }
    }

    private static void appendDigit(StringBuffer buf, int digit) {
        buf.append(digit == 10 ? '\u001d' : (char) ('0' + digit));
    }

    /**
     * Decoded text.
     */
    static final class Field {
        private final String text;

        Field(String text) {
            this.text = text;
        }

        String getText() {
            return text;
        }
    }
}
