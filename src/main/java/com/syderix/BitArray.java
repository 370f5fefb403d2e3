/*
 * Holds a growable sequence of bits packed 32 to an int, with bit i at bit (i & 31) of word i >>
 * 5. Bits can be appended singly, from the low bits of an int or from another array. The array can
 * also be read bit by bit, tested for runs of clear bits, reversed, or packed into bytes with the
 * most significant bit first. size counts the bits in use, while the words may hold more; both
 * public fields are read and changed directly by callers.
 */
package com.syderix;

public final class BitArray {
    public int size;
    public int[] bits;

    public BitArray() {
        this.size = 0;
        this.bits = new int[1];
    }

    public BitArray(int size) {
        this.size = size;
        this.bits = bitsForSize(size);
    }

    private void ensureCapacity(int size) {
        // Grows only when the words can't hold size bits, and the copy keeps the bits already set;
        // e.g. 33 bits in one word grows it to two.
        if (size > (this.bits.length << 5)) {
            int[] newBits = bitsForSize(size);
            System.arraycopy(this.bits, 0, newBits, 0, this.bits.length);
            this.bits = newBits;
        }
    }

    private static int[] bitsForSize(int size) {
        // Rounds up to whole words: 33 bits take (33 + 31) >> 5 = 2 ints, and 0 bits take none.
        return new int[((size + 31) >> 5)];
    }

    public final int getSizeInBytes() {
        // Rounds up, so 9 bits need 2 bytes.
        return (this.size + 7) >> 3;
    }

    public final void toBytes(int bitOffset, byte[] array, int numBytes) {
        for (int i = 0; i < numBytes; i++) {
            int value = 0;
            for (int j = 0; j < 8; j++) {
                // The first bit read becomes the byte's highest bit.
                if (get(bitOffset)) {
                    value |= 1 << (7 - j);
                }
                bitOffset++;
            }
            array[i] = (byte) value;
        }
    }

    public final void appendBitArray(BitArray other) {
        int otherSize = other.size;
        // Grows once up front, so no appendBit call below has to grow again.
        ensureCapacity(this.size + otherSize);
        for (int i = 0; i < otherSize; i++) {
            appendBit(other.get(i));
        }
    }

    public final void appendBit(boolean bit) {
        ensureCapacity(this.size + 1);
        if (bit) {
            int i = this.size >> 5;
            this.bits[i] = this.bits[i] | (1 << (this.size & 31));
        }
        this.size++;
    }

    public final boolean get(int i) {
        return (this.bits[i >> 5] & (1 << (i & 31))) != 0;
    }

    public final boolean isRangeFree(int start, int end) {
        if (end < start) {
            throw new IllegalArgumentException();
        }
        if (end == start) {
            return true;
        }
        // end is exclusive and becomes inclusive here; the method is true only if every bit in
        // [start, end) is clear.
        end--;
        int firstInt = start >> 5;
        int lastInt = end >> 5;
        for (int i = firstInt; i <= lastInt; i++) {
            int lastBit;
            int firstBit = i > firstInt ? 0 : start & 31;
            if (i < lastInt) {
                lastBit = 31;
            } else {
                lastBit = end & 31;
            }
            int mask = 0;
            // A word that lies wholly inside the range gets an all-ones mask; otherwise the mask
            // is built bit by bit, e.g. start 3 and end 8 within word 0 give bits 3 to 7, mask
            // 0xF8.
            if (firstBit != 0 || lastBit != 31) {
                for (int j = firstBit; j <= lastBit; j++) {
                    mask |= 1 << j;
                }
            } else {
                mask = -1;
            }
            if ((this.bits[i] & mask) != 0) {
                return false;
            }
        }
        return true;
    }

    public final void reverse() {
        // Bit i of the result takes bit size - 1 - i; size and the word count stay the same.
        int[] newBits = new int[this.bits.length];
        int size = this.size;
        for (int i = 0; i < size; i++) {
            if (get((size - i) - 1)) {
                newBits[i >> 5] = newBits[i >> 5] | (1 << (i & 31));
            }
        }
        this.bits = newBits;
    }

    public final void set(int i) {
        // Does not grow or change size, so i must fall within the words already allocated.
        this.bits[i >> 5] |= 1 << (i & 31);
    }

    public final void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(this.size + numBits);
        while (numBits > 0) {
            boolean bit;
            // Appends from the highest of the numBits low bits down: value 6 with 3 bits appends
            // 1, 1, 0.
            if (((value >> (numBits - 1)) & 1) == 1) {
                bit = true;
            } else {
                bit = false;
            }
            appendBit(bit);
            numBits--;
        }
    }

    public final String toString() {
        StringBuffer result = new StringBuffer(this.size);
        for (int i = 0; i < this.size; i++) {
            // A space starts each group of eight, so the text begins with a space.
            if ((i & 7) == 0) {
                result.append(' ');
            }
            result.append(get(i) ? 'X' : '.');
        }
        return result.toString();
    }
}
