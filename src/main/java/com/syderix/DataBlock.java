package com.syderix;

/**
 * One error-correction block of a QR symbol: its data codewords followed by its error-correction
 * codewords.
 */
final class DataBlock {

	private final int numDataCodewords;
	private final byte[] codewords;

	private DataBlock(int numDataCodewords, byte[] codewords) {
		this.numDataCodewords = numDataCodewords;
		this.codewords = codewords;
	}

	/**
	 * Splits the codewords read from a symbol into its blocks. The symbol interleaves them: the
	 * first data codeword of every block, then the second, and so on (the longer blocks, which
	 * come last, have one more), then the error-correction codewords in the same way.
	 *
	 * @param rawCodewords all codewords as read from the symbol
	 * @param version the symbol's version
	 * @param ecLevel the symbol's error-correction level
	 */
	static DataBlock[] getDataBlocks(byte[] rawCodewords, Version version, ErrorCorrectionLevel ecLevel) {
		if (rawCodewords.length != version.getTotalCodewords()) {
			throw new IllegalArgumentException();
		}
		Version.ECBlocks ecBlocks = version.getECBlocksForLevel(ecLevel);
		Version.ECB[] ecBlockArray = ecBlocks.getECBlocks();
		int ecCodewords = ecBlocks.getECCodewordsPerBlock();

		DataBlock[] result = new DataBlock[ecBlocks.getNumBlocks()];
		int numResultBlocks = 0;
		for (int j = 0; j < ecBlockArray.length; j++) {
			Version.ECB ecBlock = ecBlockArray[j];
			for (int i = 0; i < ecBlock.getCount(); i++) {
				int numDataCodewords = ecBlock.getDataCodewords();
				result[numResultBlocks++] = new DataBlock(numDataCodewords, new byte[ecCodewords + numDataCodewords]);
			}
		}

		// The blocks of the first group are the shorter ones.
		int shorterBlocksDataCodewords = result[0].numDataCodewords;
		int longerBlocksStartAt = result.length;
		for (int i = result.length - 1; i >= 0 && result[i].numDataCodewords > shorterBlocksDataCodewords; i--) {
			longerBlocksStartAt = i;
		}

		int rawCodewordsOffset = 0;
		// Data codewords that every block has
		for (int i = 0; i < shorterBlocksDataCodewords; i++) {
			for (int j = 0; j < numResultBlocks; j++) {
				result[j].codewords[i] = rawCodewords[rawCodewordsOffset++];
			}
		}
		// The extra data codeword of the longer blocks
		for (int j = longerBlocksStartAt; j < numResultBlocks; j++) {
			result[j].codewords[shorterBlocksDataCodewords] = rawCodewords[rawCodewordsOffset++];
		}
		// Error-correction codewords, which every block has the same number of
		for (int i = 0; i < ecCodewords; i++) {
			for (int j = 0; j < numResultBlocks; j++) {
				result[j].codewords[result[j].numDataCodewords + i] = rawCodewords[rawCodewordsOffset++];
			}
		}
		return result;
	}

	/**
	 * The same split where only the error-correction level is known: the version is the one whose
	 * symbol holds exactly that many codewords.
	 */
	static DataBlock[] getDataBlocks(byte[] rawCodewords, ErrorCorrectionLevel ecLevel) {
		for (int v = 1; v <= 40; v++) {
			Version version = Version.getVersionForNumber(v);
			if (version.getTotalCodewords() == rawCodewords.length) {
				return getDataBlocks(rawCodewords, version, ecLevel);
			}
		}
		throw new IllegalArgumentException();
	}

	final int getNumDataCodewords() {
		return numDataCodewords;
	}

	/**
	 * @return the block's own array, so corrections written to it stay in the block
	 */
	final byte[] getCodewords() {
		return codewords;
	}
}
