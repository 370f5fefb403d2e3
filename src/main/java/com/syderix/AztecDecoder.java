package com.syderix;

/**
 * <p>Decodes the data of a bull's-eye symbol sampled by {@link AztecDetector}: reads the bits of its
 * layers, corrects the codewords with Reed-Solomon over the field their size calls for, removes
 * the stuffed bits, and turns the bit stream into text through the character modes.</p>
 *
 * <p>The layers are read outermost first. Each layer is a band two modules wide, read in pairs of
 * modules (outer module first) down its left side, right along the bottom, up the right side and
 * left along the top; each side stops two modules short of the next side.</p>
 */
public final class AztecDecoder {

    private static final int UPPER = 0;
    private static final int LOWER = 1;
    private static final int MIXED = 2;
    private static final int DIGIT = 3;
    private static final int PUNCT = 4;

    // Control entries of the character tables: shifts (one character), latches, binary shift and
    // the punctuation table's flag.
    private static final String PS = "\u0000PS";
    private static final String US = "\u0000US";
    private static final String UL = "\u0000UL";
    private static final String LL = "\u0000LL";
    private static final String ML = "\u0000ML";
    private static final String DL = "\u0000DL";
    private static final String PL = "\u0000PL";
    private static final String BS = "\u0000BS";
    private static final String FLG = "\u0000FLG";

    private static final String[][] TABLES = {
        // UPPER
        {PS, " ", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
         "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", LL, ML, DL, BS},
        // LOWER
        {PS, " ", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p",
         "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", US, ML, DL, BS},
        // MIXED: control characters 1 to 13 and 27 to 31, then @ \ ^ _ ` | ~ and DEL
        {PS, " ", "\u0001", "\u0002", "\u0003", "\u0004", "\u0005", "\u0006", "\u0007", "\b",
         "\t", "\n", "\u000b", "\f", "\r", "\u001b", "\u001c", "\u001d", "\u001e", "\u001f",
         "@", "\\", "^", "_", "`", "|", "~", "\u007f", LL, UL, PL, BS},
        // DIGIT, 4 bits per code
        {PS, " ", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", ",", ".", UL, US},
        // PUNCT
        {FLG, "\r", "\r\n", ". ", ", ", ": ", "!", "\"", "#", "$", "%", "&", "'", "(", ")", "*",
         "+", ",", "-", ".", "/", ":", ";", "<", "=", ">", "?", "[", "]", "{", "}", UL}
    };

    public AztecDecoder() {
    }

    /**
     * @param detectorResult the sampled grid; isCompact() tells a compact symbol, getDataBlocks() the
     *                       number of data codewords and getLayers() the number of layers
     * @throws FormatException if the codewords cannot be corrected or do not form valid data
     */
    public DecoderResult decode(DetectionResult detectorResult) throws FormatException {
        boolean compact = detectorResult.isCompact();
        int layers = detectorResult.getLayers();
        int dataCodewords = detectorResult.getDataBlocks();

        boolean[] rawBits = extractBits(detectorResult.getBits(), compact, layers);
        boolean[] dataBits = correctBits(rawBits, layers, dataCodewords);
        String text = decodeText(dataBits);

        byte[] rawBytes = new byte[(dataBits.length + 7) / 8];
        for (int i = 0; i < dataBits.length; i++) {
            if (dataBits[i]) {
                rawBytes[i >> 3] |= 0x80 >> (i & 7);
            }
        }
        return new DecoderResult(rawBytes, text, null, null);
    }

    /**
     * Reads the data layers, outermost first, skipping the reference-grid lines of a full symbol.
     */
    private static boolean[] extractBits(BitMatrix matrix, boolean compact, int layers) throws FormatException {
        // Side of the symbol without reference-grid lines.
        int baseSize = (compact ? 11 : 14) + layers * 4;
        int[] position = new int[baseSize];
        if (compact) {
            for (int i = 0; i < baseSize; i++) {
                position[i] = i;
            }
        } else {
            // Grid lines run through the centre and every 16 modules from it; a full symbol's base
            // has no centre line, so its two halves meet there.
            int half = baseSize / 2;
            int center = matrix.width / 2;
            for (int i = 0; i < half; i++) {
                int distance = i + 1 + i / 15;
                position[half - 1 - i] = center - distance;
                position[half + i] = center + distance;
            }
        }
        if (position[baseSize - 1] >= matrix.width || position[0] < 0) {
            throw FormatException.getInstance();
        }

        boolean[] bits = new boolean[((compact ? 88 : 112) + 16 * layers) * layers];
        int index = 0;
        for (int layer = 0; layer < layers; layer++) {
            int low = layer * 2;
            int high = baseSize - 1 - low;
            int sideLength = high - low - 1;
            // left side, going down
            for (int j = 0; j < sideLength; j++) {
                for (int k = 0; k < 2; k++) {
                    bits[index++] = matrix.get(position[low + k], position[low + j]);
                }
            }
            // bottom, going right
            for (int j = 0; j < sideLength; j++) {
                for (int k = 0; k < 2; k++) {
                    bits[index++] = matrix.get(position[low + j], position[high - k]);
                }
            }
            // right side, going up
            for (int j = 0; j < sideLength; j++) {
                for (int k = 0; k < 2; k++) {
                    bits[index++] = matrix.get(position[high - k], position[high - j]);
                }
            }
            // top, going left
            for (int j = 0; j < sideLength; j++) {
                for (int k = 0; k < 2; k++) {
                    bits[index++] = matrix.get(position[high - j], position[low + k]);
                }
            }
        }
        return bits;
    }

    /**
     * Splits the bits into codewords (any remainder bits come first and are skipped), corrects
     * them, and returns the data codewords' bits without the stuffed bits.
     */
    private static boolean[] correctBits(boolean[] rawBits, int layers, int dataCodewords) throws FormatException {
        int codewordSize;
        GaloisField field;
        if (layers <= 2) {
            codewordSize = 6;
            field = GaloisField.AZTEC_DATA_6;
        } else if (layers <= 8) {
            codewordSize = 8;
            field = GaloisField.DATA_MATRIX_FIELD_256;
        } else if (layers <= 22) {
            codewordSize = 10;
            field = GaloisField.AZTEC_DATA_10;
        } else {
            codewordSize = 12;
            field = GaloisField.AZTEC_DATA_12;
        }

        int numCodewords = rawBits.length / codewordSize;
        if (dataCodewords > numCodewords) {
            throw FormatException.getInstance();
        }
        int offset = rawBits.length % codewordSize;
        int[] codewords = new int[numCodewords];
        for (int i = 0; i < numCodewords; i++) {
            codewords[i] = readCode(rawBits, offset + i * codewordSize, codewordSize);
        }

        try {
            new ReedSolomonDecoder(field).decode(codewords, numCodewords - dataCodewords);
        } catch (CorrectionFailure e) {
            throw FormatException.getInstance();
        }

        // A codeword whose first size - 1 bits are all equal carries one stuffed bit at its end.
        int mask = (1 << codewordSize) - 1;
        boolean[] dataBits = new boolean[dataCodewords * codewordSize];
        int index = 0;
        for (int i = 0; i < dataCodewords; i++) {
            int codeword = codewords[i];
            if (codeword == 0 || codeword == mask) {
                throw FormatException.getInstance();
            } else if (codeword == 1 || codeword == mask - 1) {
                boolean bit = codeword > 1;
                for (int j = 0; j < codewordSize - 1; j++) {
                    dataBits[index++] = bit;
                }
            } else {
                for (int j = codewordSize - 1; j >= 0; j--) {
                    dataBits[index++] = (codeword & (1 << j)) != 0;
                }
            }
        }
        boolean[] result = new boolean[index];
        System.arraycopy(dataBits, 0, result, 0, index);
        return result;
    }

    /**
     * Reads the characters. Codes that no longer fit in the remaining bits are padding.
     */
    private static String decodeText(boolean[] bits) throws FormatException {
        StringBuffer result = new StringBuffer(20);
        int end = bits.length;
        int latchMode = UPPER;
        int shiftMode = -1;
        int index = 0;
        while (index < end) {
            int mode = shiftMode >= 0 ? shiftMode : latchMode;
            shiftMode = -1;
            int size = mode == DIGIT ? 4 : 5;
            if (end - index < size) {
                break;
            }
            String entry = TABLES[mode][readCode(bits, index, size)];
            index += size;
            if (entry.charAt(0) != '\u0000') {
                result.append(entry);
            } else if (entry == PS) {
                shiftMode = PUNCT;
            } else if (entry == US) {
                shiftMode = UPPER;
            } else if (entry == UL) {
                latchMode = UPPER;
            } else if (entry == LL) {
                latchMode = LOWER;
            } else if (entry == ML) {
                latchMode = MIXED;
            } else if (entry == DL) {
                latchMode = DIGIT;
            } else if (entry == PL) {
                latchMode = PUNCT;
            } else if (entry == BS) {
                // Binary shift: a 5-bit length, or 0 and an 11-bit length beyond 31, then bytes.
                if (end - index < 5) {
                    break;
                }
                int length = readCode(bits, index, 5);
                index += 5;
                if (length == 0) {
                    if (end - index < 11) {
                        break;
                    }
                    length = readCode(bits, index, 11) + 31;
                    index += 11;
                }
                for (int i = 0; i < length; i++) {
                    if (end - index < 8) {
                        throw FormatException.getInstance();
                    }
                    result.append((char) readCode(bits, index, 8));
                    index += 8;
                }
            } else {
                // FLG(n): n = 0 is FNC1, written as GS; n = 1 to 6 is an ECI of n digits, which
                // does not change the text; n = 7 is reserved.
                if (end - index < 3) {
                    break;
                }
                int n = readCode(bits, index, 3);
                index += 3;
                if (n == 0) {
                    result.append('\u001d');
                } else if (n == 7) {
                    throw FormatException.getInstance();
                } else {
                    index += 4 * n;
                }
            }
        }
        return result.toString();
    }

    /**
     * Reads size bits from index on, most significant first.
     */
    private static int readCode(boolean[] bits, int index, int size) {
        int value = 0;
        for (int i = index; i < index + size; i++) {
            value <<= 1;
            if (bits[i]) {
                value |= 1;
            }
        }
        return value;
    }
}
