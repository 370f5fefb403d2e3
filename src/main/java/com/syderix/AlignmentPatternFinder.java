package com.syderix;

import java.util.Vector;

/**
 * <p>
 * Searches a region of a {@link BitMatrix} for black/white/black runs in a
 * 1:1:1 ratio and confirms them with a vertical scan.
 * </p>
 * 
 */
final class AlignmentPatternFinder {

	private final BitMatrix image;

	private final int startX;

	private final int startY;

	private final int width;

	private final int height;

	private final float moduleSize;

	private final int[] crossCheckStates;

	private final ResultPointCallback resultPointCallback;

	private final Vector candidates;

	AlignmentPatternFinder(BitMatrix image, int startX, int startY, int width,
			int height, float moduleSize, ResultPointCallback resultPointCallback) {
		this.image = image;
		this.candidates = new Vector(5);
		this.startX = startX;
		this.startY = startY;
		this.width = width;
		this.height = height;
		this.moduleSize = moduleSize;
		this.crossCheckStates = new int[3];
		this.resultPointCallback = resultPointCallback;
	}

	/**
	 * @param stateCount reading state
	 * @param end end of possible alignment pattern
	 * @return center of the alignment pattern
	 */
	private static float centerFromEnd(int[] stateCount, int end) {
		// end is one past the trailing white run. With counts {2, 3, 2} and end 10, the centre is
		// 10 - 2 - 1.5 = 6.5.
		return end - stateCount[2] - stateCount[1] / 2.0f;
	}

	/**
	 * Scans the column through centerJ up and down from startI.
	 * 
	 * @return vertical center of the pattern, or NaN if the column does not
	 *         match
	 */
	private float crossCheckVertical(int startI, int centerJ, int maxCount,
			int originalStateCountTotal) {
		// The shared state array is reset on every call because it is reused.
		BitMatrix image = this.image;
		int maxI = image.height;
		int[] stateCount = crossCheckStates;
		stateCount[0] = 0;
		stateCount[1] = 0;
		stateCount[2] = 0;

		// Count black pixels upwards from the center
		int i = startI;
		// The black count is bounded by maxCount, so an overlong run stops the scan early.
		while (i >= 0 && image.get(centerJ, i) && stateCount[1] <= maxCount) {
			stateCount[1]++;
			i--;
		}
		// Hitting the top edge means there is no white run above, so the column is rejected.
		if (i < 0 || stateCount[1] > maxCount) {
			return Float.NaN;
		}
		while (i >= 0 && !image.get(centerJ, i) && stateCount[0] <= maxCount) {
			stateCount[0]++;
			i--;
		}
		if (stateCount[0] > maxCount) {
			return Float.NaN;
		}

		// Count black pixels downwards from the center
		i = startI + 1;
		// The downward scan adds to the same black count that the upward scan started.
		while (i < maxI && image.get(centerJ, i) && stateCount[1] <= maxCount) {
			stateCount[1]++;
			i++;
		}
		// Reaching the bottom edge leaves no white run below, so the column is rejected.
		if (i == maxI || stateCount[1] > maxCount) {
			return Float.NaN;
		}
		while (i < maxI && !image.get(centerJ, i) && stateCount[2] <= maxCount) {
			stateCount[2]++;
			i++;
		}
		if (stateCount[2] > maxCount) {
			return Float.NaN;
		}

		int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
		// The vertical total must be within 40% of the horizontal one. With a horizontal total of
		// 10, a difference of 4 is rejected and 3 passes.
		if (5 * Math.abs(stateCountTotal - originalStateCountTotal) >= 2 * originalStateCountTotal) {
			return Float.NaN;
		}

		// i is now one past the lower white run, so centerFromEnd gives the vertical centre.
		return isModuleSizeOk(stateCount) ? centerFromEnd(stateCount, i)
				: Float.NaN;
	}

	/**
	 * Checks a possible center found on row i with a vertical scan and records
	 * it as a candidate.
	 * 
	 * @param stateCount reading state module counts from horizontal scan
	 * @param i row where alignment pattern may be found
	 * @param j end of possible alignment pattern in row
	 * @return {@link AlignmentPattern} if we have found the same pattern twice,
	 *         or null if not
	 */
	private AlignmentPattern handlePossibleCenter(int[] stateCount, int i,
			int j) {
		int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
		float centerX = centerFromEnd(stateCount, j);
		// A vertical black run may be up to twice the horizontal one.
		float centerY = crossCheckVertical(i, (int) centerX, 2 * stateCount[1],
				stateCountTotal);
		if (!Float.isNaN(centerY)) {
			float estimatedModuleSize = (stateCount[0] + stateCount[1] + stateCount[2]) / 3.0f;
			for (int index = 0, size = candidates.size(); index < size; index++) {
				AlignmentPattern center = (AlignmentPattern) candidates
						.elementAt(index);
				// Look for about the same center and module size:
				if (center.aboutEquals(estimatedModuleSize, centerY, centerX)) {
					return new AlignmentPattern(centerX, centerY,
							estimatedModuleSize);
				}
			}
			// Hadn't found this before; save it
			AlignmentPattern point = new AlignmentPattern(centerX,
					centerY, estimatedModuleSize);
			candidates.addElement(point);
			if (resultPointCallback != null) {
				resultPointCallback.foundPossibleResultPoint(point);
			}
		}
		return null;
	}

	/**
	 * Whether each of the three counts is within half a module of the module
	 * size.
	 */
	private boolean isModuleSizeOk(int[] stateCount) {
		float maxVariance = moduleSize / 2.0f;
		for (int i = 0; i < 3; i++) {
			// Each count must be strictly within half a module. With a module size of 4, counts 3
			// to 5 pass and 2 or 6 fail.
			if (Math.abs(moduleSize - stateCount[i]) >= maxVariance) {
				return false;
			}
		}
		return true;
	}

	/**
	 * <p>
	 * Scans the rows of the region from the middle outwards for an alignment
	 * pattern.
	 * </p>
	 * 
	 * @return AlignmentPattern if found
	 * @throws NotFoundException if not found
	 */
	final AlignmentPattern find() throws NotFoundException {
		int startX = this.startX;
		int height = this.height;
		int maxJ = startX + width;
		int middleI = startY + (height >> 1);
		// We are looking for black/white/black modules in 1:1:1 ratio;
		// this tracks the number of black/white/black modules seen so far
		int[] stateCount = new int[3];
		for (int iGen = 0; iGen < height; iGen++) {
			// Search from middle outwards
			int i = middleI
					+ ((iGen & 0x01) == 0 ? (iGen + 1) >> 1 : -((iGen + 1) >> 1));
			stateCount[0] = 0;
			stateCount[1] = 0;
			stateCount[2] = 0;
			int j = startX;
			// Skip leading white pixels
			while (j < maxJ && !image.get(j, i)) {
				j++;
			}
			int currentState = 0;
			while (j < maxJ) {
				if (image.get(j, i)) {
					// Black pixel
					if (currentState == 1) { // Counting black pixels
						stateCount[currentState]++;
					} else { // Counting white pixels
						if (currentState == 2) { // A winner?
							if (isModuleSizeOk(stateCount)) { // Yes
								AlignmentPattern confirmed = handlePossibleCenter(
										stateCount, i, j);
								if (confirmed != null) {
									return confirmed;
								}
							}
							// The trailing white run becomes the leading one, so overlapping
							// patterns along the row are still tested.
							stateCount[0] = stateCount[2];
							stateCount[1] = 1;
							stateCount[2] = 0;
							currentState = 1;
						} else {
							stateCount[++currentState]++;
						}
					}
				} else { // White pixel
					if (currentState == 1) { // Counting black pixels
						currentState++;
					}
					stateCount[currentState]++;
				}
				j++;
			}
			// A pattern that runs up to the region's right edge is tested with maxJ as its end.
			if (isModuleSizeOk(stateCount)) {
				AlignmentPattern confirmed = handlePossibleCenter(stateCount, i,
						maxJ);
				if (confirmed != null) {
					return confirmed;
				}
			}
		}
		// Nothing was confirmed twice; return the first candidate if there is
		// one
		if (candidates.isEmpty()) {
			throw NotFoundException.getInstance();
		}
		return (AlignmentPattern) candidates.elementAt(0);
	}
}
