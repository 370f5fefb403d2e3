package com.syderix;

public final class BitSource {

	private final byte[] bytes;

	private int byteOffset;

	private int bitOffset;

	/**
	 * @param bytes bytes from which this will read bits. Bits will be read from
	 *            the first byte first. Bits are read within a byte from most-significant
	 *            to least-significant bit.
	 */
	public BitSource(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * @return number of bits that can be read successfully
	 */
	public final int available() {
		// For example, 3 bytes read up to byte 1, bit 3 leaves 16 - 3 = 13 bits.
		return ((bytes.length - byteOffset) * 8) - bitOffset;
	}

	/**
	 * @param numBits number of bits to read
	 * @return int representing bits of data from the first bit to be read from the
	 *         first byte of bytes handed to {@link #BitSource(byte[])} through
	 *         the last bit to be read from the following byte
	 * @throws IllegalArgumentException if numBits is not between 1 and 32
	 */
	public int readBits(int numBits) {
		if (numBits <= 0 || numBits > 32) {
			throw new IllegalArgumentException();
		}
		int result = 0;
		// First, read remainder from current byte
		if (bitOffset > 0) {
			int bitsLeft = 8 - bitOffset;
			int toRead = numBits < bitsLeft ? numBits : bitsLeft;
			int bitsToNotRead = bitsLeft - toRead;
			// For example, with bitOffset 3 and 2 bits wanted: 5 bits are left, 3 are skipped, and
			// the mask is 3 << 3 = 0x18.
			int mask = (0xFF >> (8 - toRead)) << bitsToNotRead;
			result = (bytes[byteOffset] & mask) >> bitsToNotRead;
			numBits -= toRead;
			bitOffset += toRead;
			// Moves on to the next byte once the current one is used up.
			if (bitOffset == 8) {
				bitOffset = 0;
				byteOffset++;
			}
		}
		// Next read whole bytes
		if (numBits > 0) {
			while (numBits >= 8) {
				// The & 0xFF stops a negative byte from sign-extending into the result.
				result = (result << 8) | (bytes[byteOffset] & 0xFF);
				byteOffset++;
				numBits -= 8;
			}
			// Finally read a partial byte
			if (numBits > 0) {
				int bitsToNotRead = 8 - numBits;
				int mask = (0xFF >> bitsToNotRead) << bitsToNotRead;
				result = (result << numBits)
						| ((bytes[byteOffset] & mask) >> bitsToNotRead);
				// bitOffset was 0 and numBits is below 8 here, so the offset stays inside the
				// byte.
				bitOffset += numBits;
			}
		}
		return result;
	}
}
