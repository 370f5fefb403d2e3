package com.syderix;

/**
 * A QR version (1 to 40) with its data of ISO/IEC 18004: size, alignment-pattern centres and the
 * error-correction blocks of each level.
 */
public final class Version {

	/**
	 * The 18-bit version information of versions 7 to 40: the version number in 6 bits followed by
	 * its BCH (18,6) check bits (generator 0x1F25).
	 */
	private static final int[] VERSION_DECODE_INFO = {
		0x07C94, 0x085BC, 0x09A99, 0x0A4D3, 0x0BBF6, 0x0C762, 0x0D847, 0x0E60D, 0x0F928,
		0x10B78, 0x1145D, 0x12A17, 0x13532, 0x149A6, 0x15683, 0x168C9, 0x177EC, 0x18EC4,
		0x191E1, 0x1AFAB, 0x1B08E, 0x1CC1A, 0x1D33F, 0x1ED75, 0x1F250, 0x209D5, 0x216F0,
		0x228BA, 0x2379F, 0x24B0B, 0x2542E, 0x26A64, 0x27541, 0x28C69
	};

	/**
	 * Row and column coordinates of the alignment-pattern centres, by version.
	 */
	private static final int[][] ALIGNMENT_CENTERS = {
		{}, { 6, 18 }, { 6, 22 }, { 6, 26 }, { 6, 30 }, { 6, 34 },
		{ 6, 22, 38 }, { 6, 24, 42 }, { 6, 26, 46 }, { 6, 28, 50 }, { 6, 30, 54 }, { 6, 32, 58 }, { 6, 34, 62 },
		{ 6, 26, 46, 66 }, { 6, 26, 48, 70 }, { 6, 26, 50, 74 }, { 6, 30, 54, 78 }, { 6, 30, 56, 82 },
		{ 6, 30, 58, 86 }, { 6, 34, 62, 90 },
		{ 6, 28, 50, 72, 94 }, { 6, 26, 50, 74, 98 }, { 6, 30, 54, 78, 102 }, { 6, 28, 54, 80, 106 },
		{ 6, 32, 58, 84, 110 }, { 6, 30, 58, 86, 114 }, { 6, 34, 62, 90, 118 },
		{ 6, 26, 50, 74, 98, 122 }, { 6, 30, 54, 78, 102, 126 }, { 6, 26, 52, 78, 104, 130 },
		{ 6, 30, 56, 82, 108, 134 }, { 6, 34, 60, 86, 112, 138 }, { 6, 30, 58, 86, 114, 142 },
		{ 6, 34, 62, 90, 118, 146 },
		{ 6, 30, 54, 78, 102, 126, 150 }, { 6, 24, 50, 76, 102, 128, 154 }, { 6, 28, 54, 80, 106, 132, 158 },
		{ 6, 32, 58, 84, 110, 136, 162 }, { 6, 26, 54, 82, 110, 138, 166 }, { 6, 30, 58, 86, 114, 142, 170 }
	};

	/**
	 * By version, for the levels L, M, Q and H in turn: error-correction codewords per block, then
	 * the number of blocks and data codewords per block of the first group and of the second group.
	 */
	private static final int[][] EC_BLOCKS = {
		{ 7, 1, 19, 0, 0, 10, 1, 16, 0, 0, 13, 1, 13, 0, 0, 17, 1, 9, 0, 0 },
		{ 10, 1, 34, 0, 0, 16, 1, 28, 0, 0, 22, 1, 22, 0, 0, 28, 1, 16, 0, 0 },
		{ 15, 1, 55, 0, 0, 26, 1, 44, 0, 0, 18, 2, 17, 0, 0, 22, 2, 13, 0, 0 },
		{ 20, 1, 80, 0, 0, 18, 2, 32, 0, 0, 26, 2, 24, 0, 0, 16, 4, 9, 0, 0 },
		{ 26, 1, 108, 0, 0, 24, 2, 43, 0, 0, 18, 2, 15, 2, 16, 22, 2, 11, 2, 12 },
		{ 18, 2, 68, 0, 0, 16, 4, 27, 0, 0, 24, 4, 19, 0, 0, 28, 4, 15, 0, 0 },
		{ 20, 2, 78, 0, 0, 18, 4, 31, 0, 0, 18, 2, 14, 4, 15, 26, 4, 13, 1, 14 },
		{ 24, 2, 97, 0, 0, 22, 2, 38, 2, 39, 22, 4, 18, 2, 19, 26, 4, 14, 2, 15 },
		{ 30, 2, 116, 0, 0, 22, 3, 36, 2, 37, 20, 4, 16, 4, 17, 24, 4, 12, 4, 13 },
		{ 18, 2, 68, 2, 69, 26, 4, 43, 1, 44, 24, 6, 19, 2, 20, 28, 6, 15, 2, 16 },
		{ 20, 4, 81, 0, 0, 30, 1, 50, 4, 51, 28, 4, 22, 4, 23, 24, 3, 12, 8, 13 },
		{ 24, 2, 92, 2, 93, 22, 6, 36, 2, 37, 26, 4, 20, 6, 21, 28, 7, 14, 4, 15 },
		{ 26, 4, 107, 0, 0, 22, 8, 37, 1, 38, 24, 8, 20, 4, 21, 22, 12, 11, 4, 12 },
		{ 30, 3, 115, 1, 116, 24, 4, 40, 5, 41, 20, 11, 16, 5, 17, 24, 11, 12, 5, 13 },
		{ 22, 5, 87, 1, 88, 24, 5, 41, 5, 42, 30, 5, 24, 7, 25, 24, 11, 12, 7, 13 },
		{ 24, 5, 98, 1, 99, 28, 7, 45, 3, 46, 24, 15, 19, 2, 20, 30, 3, 15, 13, 16 },
		{ 28, 1, 107, 5, 108, 28, 10, 46, 1, 47, 28, 1, 22, 15, 23, 28, 2, 14, 17, 15 },
		{ 30, 5, 120, 1, 121, 26, 9, 43, 4, 44, 28, 17, 22, 1, 23, 28, 2, 14, 19, 15 },
		{ 28, 3, 113, 4, 114, 26, 3, 44, 11, 45, 26, 17, 21, 4, 22, 26, 9, 13, 16, 14 },
		{ 28, 3, 107, 5, 108, 26, 3, 41, 13, 42, 30, 15, 24, 5, 25, 28, 15, 15, 10, 16 },
		{ 28, 4, 116, 4, 117, 26, 17, 42, 0, 0, 28, 17, 22, 6, 23, 30, 19, 16, 6, 17 },
		{ 28, 2, 111, 7, 112, 28, 17, 46, 0, 0, 30, 7, 24, 16, 25, 24, 34, 13, 0, 0 },
		{ 30, 4, 121, 5, 122, 28, 4, 47, 14, 48, 30, 11, 24, 14, 25, 30, 16, 15, 14, 16 },
		{ 30, 6, 117, 4, 118, 28, 6, 45, 14, 46, 30, 11, 24, 16, 25, 30, 30, 16, 2, 17 },
		{ 26, 8, 106, 4, 107, 28, 8, 47, 13, 48, 30, 7, 24, 22, 25, 30, 22, 15, 13, 16 },
		{ 28, 10, 114, 2, 115, 28, 19, 46, 4, 47, 28, 28, 22, 6, 23, 30, 33, 16, 4, 17 },
		{ 30, 8, 122, 4, 123, 28, 22, 45, 3, 46, 30, 8, 23, 26, 24, 30, 12, 15, 28, 16 },
		{ 30, 3, 117, 10, 118, 28, 3, 45, 23, 46, 30, 4, 24, 31, 25, 30, 11, 15, 31, 16 },
		{ 30, 7, 116, 7, 117, 28, 21, 45, 7, 46, 30, 1, 23, 37, 24, 30, 19, 15, 26, 16 },
		{ 30, 5, 115, 10, 116, 28, 19, 47, 10, 48, 30, 15, 24, 25, 25, 30, 23, 15, 25, 16 },
		{ 30, 13, 115, 3, 116, 28, 2, 46, 29, 47, 30, 42, 24, 1, 25, 30, 23, 15, 28, 16 },
		{ 30, 17, 115, 0, 0, 28, 10, 46, 23, 47, 30, 10, 24, 35, 25, 30, 19, 15, 35, 16 },
		{ 30, 17, 115, 1, 116, 28, 14, 46, 21, 47, 30, 29, 24, 19, 25, 30, 11, 15, 46, 16 },
		{ 30, 13, 115, 6, 116, 28, 14, 46, 23, 47, 30, 44, 24, 7, 25, 30, 59, 16, 1, 17 },
		{ 30, 12, 121, 7, 122, 28, 12, 47, 26, 48, 30, 39, 24, 14, 25, 30, 22, 15, 41, 16 },
		{ 30, 6, 121, 14, 122, 28, 6, 47, 34, 48, 30, 46, 24, 10, 25, 30, 2, 15, 64, 16 },
		{ 30, 17, 122, 4, 123, 28, 29, 46, 14, 47, 30, 49, 24, 10, 25, 30, 24, 15, 46, 16 },
		{ 30, 4, 122, 18, 123, 28, 13, 46, 32, 47, 30, 48, 24, 14, 25, 30, 42, 15, 32, 16 },
		{ 30, 20, 117, 4, 118, 28, 40, 47, 7, 48, 30, 43, 24, 22, 25, 30, 10, 15, 67, 16 },
		{ 30, 19, 118, 6, 119, 28, 18, 47, 31, 48, 30, 34, 24, 34, 25, 30, 20, 15, 61, 16 }
	};

	private static final Version[] VERSIONS = buildVersions();

	private final int versionNumber;
	private final int[] alignmentPatternCenters;
	private final ECBlocks[] ecBlocks;
	private final int totalCodewords;

	private Version(int versionNumber, int[] alignmentPatternCenters, ECBlocks[] ecBlocks) {
		this.versionNumber = versionNumber;
		this.alignmentPatternCenters = alignmentPatternCenters;
		this.ecBlocks = ecBlocks;
		// Every level fills the same number of codewords; L's blocks give it.
		ECBlocks ecbL = ecBlocks[0];
		ECB[] blocks = ecbL.getECBlocks();
		int total = 0;
		for (int i = 0; i < blocks.length; i++) {
			total += blocks[i].getCount() * (blocks[i].getDataCodewords() + ecbL.getECCodewordsPerBlock());
		}
		this.totalCodewords = total;
	}

	private static Version[] buildVersions() {
		Version[] versions = new Version[40];
		for (int v = 0; v < 40; v++) {
			int[] row = EC_BLOCKS[v];
			ECBlocks[] levels = new ECBlocks[4];
			for (int level = 0; level < 4; level++) {
				int o = level * 5;
				ECB[] blocks = row[o + 3] == 0
						? new ECB[] { new ECB(row[o + 1], row[o + 2]) }
						: new ECB[] { new ECB(row[o + 1], row[o + 2]), new ECB(row[o + 3], row[o + 4]) };
				levels[level] = new ECBlocks(row[o], blocks);
			}
			versions[v] = new Version(v + 1, ALIGNMENT_CENTERS[v], levels);
		}
		return versions;
	}

	public final int getVersionNumber() {
		return versionNumber;
	}

	public final int[] getAlignmentPatternCenters() {
		return alignmentPatternCenters;
	}

	public final int getTotalCodewords() {
		return totalCodewords;
	}

	/**
	 * @return the side in modules, 17 + 4 * version
	 */
	public final int getDimension() {
		return 17 + 4 * versionNumber;
	}

	public final ECBlocks getECBlocksForLevel(ErrorCorrectionLevel ecLevel) {
		return ecBlocks[ecLevel.ordinal()];
	}

	public static Version getVersionForNumber(int versionNumber) {
		if (versionNumber < 1 || versionNumber > 40) {
			throw new IllegalArgumentException();
		}
		return VERSIONS[versionNumber - 1];
	}

	/**
	 * @param versionBits 18 bits read from a version information area
	 * @return the version whose code differs from them in at most 3 bits (the nearest), or null
	 */
	static Version decodeVersionInformation(int versionBits) {
		int bestDifference = Integer.MAX_VALUE;
		int bestVersion = 0;
		for (int i = 0; i < VERSION_DECODE_INFO.length; i++) {
			int targetVersion = VERSION_DECODE_INFO[i];
			if (targetVersion == versionBits) {
				return getVersionForNumber(i + 7);
			}
			int bitsDifference = FormatInformation.numBitsDiffering(versionBits, targetVersion);
			if (bitsDifference < bestDifference) {
				bestVersion = i + 7;
				bestDifference = bitsDifference;
			}
		}
		if (bestDifference <= 3) {
			return getVersionForNumber(bestVersion);
		}
		return null;
	}

	/**
	 * @return the modules that are not data: finder patterns with their separators and format
	 *         information, timing patterns, alignment patterns and version information
	 */
	final BitMatrix buildFunctionPattern() {
		int dimension = getDimension();
		BitMatrix bitMatrix = new BitMatrix(dimension);

		// Top-left finder pattern, separator and format information
		bitMatrix.setRegion(0, 0, 9, 9);
		// Top-right finder pattern, separator and format information
		bitMatrix.setRegion(dimension - 8, 0, 8, 9);
		// Bottom-left finder pattern, separator, format information and the dark module
		bitMatrix.setRegion(0, dimension - 8, 9, 8);

		// Alignment patterns, except where they would overlap a finder pattern
		int max = alignmentPatternCenters.length;
		for (int x = 0; x < max; x++) {
			int i = alignmentPatternCenters[x] - 2;
			for (int y = 0; y < max; y++) {
				if ((x == 0 && (y == 0 || y == max - 1)) || (x == max - 1 && y == 0)) {
					continue;
				}
				bitMatrix.setRegion(alignmentPatternCenters[y] - 2, i, 5, 5);
			}
		}

		// Vertical and horizontal timing patterns
		bitMatrix.setRegion(6, 9, 1, dimension - 17);
		bitMatrix.setRegion(9, 6, dimension - 17, 1);

		if (versionNumber > 6) {
			// Version information, top right and bottom left
			bitMatrix.setRegion(dimension - 11, 0, 3, 6);
			bitMatrix.setRegion(0, dimension - 11, 6, 3);
		}

		return bitMatrix;
	}

	public final String toString() {
		return String.valueOf(versionNumber);
	}

	/**
	 * The error-correction blocks of one level: codewords of error correction per block, and the
	 * one or two groups of blocks.
	 */
	public static final class ECBlocks {
		private final int ecCodewordsPerBlock;
		private final ECB[] ecBlocks;

		ECBlocks(int ecCodewordsPerBlock, ECB[] ecBlocks) {
			this.ecCodewordsPerBlock = ecCodewordsPerBlock;
			this.ecBlocks = ecBlocks;
		}

		public final int getECCodewordsPerBlock() {
			return ecCodewordsPerBlock;
		}

		public final int getNumBlocks() {
			int total = 0;
			for (int i = 0; i < ecBlocks.length; i++) {
				total += ecBlocks[i].getCount();
			}
			return total;
		}

		public final int getTotalECCodewords() {
			return ecCodewordsPerBlock * getNumBlocks();
		}

		public final ECB[] getECBlocks() {
			return ecBlocks;
		}
	}

	/**
	 * A group of blocks that have the same number of data codewords.
	 */
	public static final class ECB {
		private final int count;
		private final int dataCodewords;

		ECB(int count, int dataCodewords) {
			this.count = count;
			this.dataCodewords = dataCodewords;
		}

		public final int getCount() {
			return count;
		}

		public final int getDataCodewords() {
			return dataCodewords;
		}
	}
}
