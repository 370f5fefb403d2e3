package com.syderix;

import java.util.Vector;

/**
 * Finds the three finder patterns of a QR symbol: the 7x7 squares in its corners whose every line
 * through the centre reads black, white, black, white, black in the widths 1:1:3:1:1.
 */
final class CornerPatternFinder {

	/** Candidates found on fewer rows than this are only used when there are not enough others. */
	private static final int MIN_CONFIRMATIONS = 2;

	private final BitMatrix image;
	private final Vector candidates;

	CornerPatternFinder(BitMatrix image) {
		this.image = image;
		this.candidates = new Vector();
	}

	/**
	 * @return the three patterns as bottom-left, top-left, top-right
	 * @throws NotFoundException if no three patterns form the corners of a square
	 */
	final FinderPatternSet find() throws NotFoundException {
		int width = image.width;
		int height = image.height;
		int[] runs = new int[5];
		for (int y = 0; y < height; y++) {
			// runs[0..4] hold the last five run lengths; the window starts on a black run.
			int count = 0;
			int x = 0;
			while (x < width && !image.get(x, y)) {
				x++;
			}
			boolean black = true;
			int runStart = x;
			while (x <= width) {
				boolean pixel = x < width && image.get(x, y);
				if (x < width && pixel == black) {
					x++;
					continue;
				}
				// A run ended at x.
				if (count == 5) {
					System.arraycopy(runs, 1, runs, 0, 4);
					count = 4;
				}
				runs[count++] = x - runStart;
				runStart = x;
				black = !black;
				// The window is complete when it holds five runs ending with a black one.
				if (count == 5 && !black && foundPatternCross(runs)) {
					handlePossibleCenter(runs, y, x - runs[4] - runs[3] - runs[2] / 2.0f);
				}
				if (x == width) {
					break;
				}
			}
		}
		return selectBestPatterns();
	}

	/**
	 * Whether five run lengths are in the ratio 1:1:3:1:1, each within half a module (the centre
	 * within one and a half).
	 */
	static boolean foundPatternCross(int[] runs) {
		int total = 0;
		for (int i = 0; i < 5; i++) {
			if (runs[i] == 0) {
				return false;
			}
			total += runs[i];
		}
		if (total < 7) {
			return false;
		}
		float moduleSize = total / 7.0f;
		float maxVariance = moduleSize / 2.0f;
		return Math.abs(moduleSize - runs[0]) < maxVariance
				&& Math.abs(moduleSize - runs[1]) < maxVariance
				&& Math.abs(3.0f * moduleSize - runs[2]) < 3.0f * maxVariance
				&& Math.abs(moduleSize - runs[3]) < maxVariance
				&& Math.abs(moduleSize - runs[4]) < maxVariance;
	}

	/**
	 * Reads the five runs through (centerX, centerY) along one axis.
	 *
	 * @return the centre on that axis, or NaN if the runs there are not a finder pattern
	 */
	private float crossCheck(int centerX, int centerY, boolean vertical, int maxCount, int[] runs) {
		int limit = vertical ? image.height : image.width;
		int start = vertical ? centerY : centerX;
		for (int i = 0; i < 5; i++) {
			runs[i] = 0;
		}
		// From the centre outwards: centre black, then white and black on each side.
		int pos = start;
		while (pos >= 0 && pixel(centerX, centerY, vertical, pos)) {
			runs[2]++;
			pos--;
		}
		for (int state = 1; state >= 0; state--) {
			boolean wanted = state == 0;
			while (pos >= 0 && pixel(centerX, centerY, vertical, pos) == wanted && runs[state] <= maxCount) {
				runs[state]++;
				pos--;
			}
			if (runs[state] == 0 || runs[state] > maxCount) {
				return Float.NaN;
			}
		}
		pos = start + 1;
		while (pos < limit && pixel(centerX, centerY, vertical, pos)) {
			runs[2]++;
			pos++;
		}
		for (int state = 3; state <= 4; state++) {
			boolean wanted = state == 4;
			while (pos < limit && pixel(centerX, centerY, vertical, pos) == wanted && runs[state] <= maxCount) {
				runs[state]++;
				pos++;
			}
			if (runs[state] == 0 || runs[state] > maxCount) {
				return Float.NaN;
			}
		}
		if (!foundPatternCross(runs)) {
			return Float.NaN;
		}
		return pos - runs[4] - runs[3] - runs[2] / 2.0f;
	}

	private boolean pixel(int x, int y, boolean vertical, int pos) {
		return vertical ? image.get(x, pos) : image.get(pos, y);
	}

	/**
	 * Confirms a row's candidate with a vertical and then a second horizontal reading, and records
	 * it, merging it with an earlier one at the same place.
	 *
	 * @return true if the candidate was confirmed
	 */
	private boolean handlePossibleCenter(int[] rowRuns, int y, float centerX) {
		int rowTotal = rowRuns[0] + rowRuns[1] + rowRuns[2] + rowRuns[3] + rowRuns[4];
		int[] runs = new int[5];
		float centerY = crossCheck((int) centerX, y, true, rowRuns[2], runs);
		if (Float.isNaN(centerY)) {
			return false;
		}
		int columnTotal = runs[0] + runs[1] + runs[2] + runs[3] + runs[4];
		// The vertical reading must have about the same size as the horizontal one.
		if (5 * Math.abs(columnTotal - rowTotal) >= 2 * rowTotal) {
			return false;
		}
		centerX = crossCheck((int) centerX, (int) centerY, false, rowRuns[2], runs);
		if (Float.isNaN(centerX)) {
			return false;
		}
		int secondRowTotal = runs[0] + runs[1] + runs[2] + runs[3] + runs[4];
		float moduleSize = (secondRowTotal + columnTotal) / 14.0f;
		for (int i = 0; i < candidates.size(); i++) {
			FinderPattern center = (FinderPattern) candidates.elementAt(i);
			if (center.isNear(moduleSize, centerX, centerY)) {
				// The average of all readings, counting the old ones by their number
				int n = center.getCount();
				FinderPattern merged = new FinderPattern((n * center.getX() + centerX) / (n + 1),
						(n * center.getY() + centerY) / (n + 1), (n * center.getSize() + moduleSize) / (n + 1));
				for (int k = 0; k < n; k++) {
					merged.incrementCount();
				}
				candidates.setElementAt(merged, i);
				return true;
			}
		}
		candidates.addElement(new FinderPattern(centerX, centerY, moduleSize));
		return true;
	}

	/**
	 * Of the candidates, picks the three that best form the corners of a square with one module
	 * size: two equal sides at a right angle, the hypotenuse sqrt(2) times longer.
	 */
	private FinderPatternSet selectBestPatterns() throws NotFoundException {
		Vector pool = new Vector();
		for (int i = 0; i < candidates.size(); i++) {
			FinderPattern pattern = (FinderPattern) candidates.elementAt(i);
			if (pattern.getCount() >= MIN_CONFIRMATIONS) {
				pool.addElement(pattern);
			}
		}
		if (pool.size() < 3) {
			pool = candidates;
		}
		int size = pool.size();
		if (size < 3) {
			throw NotFoundException.getInstance();
		}
		FinderPattern[] best = null;
		float bestScore = Float.MAX_VALUE;
		for (int i = 0; i < size - 2; i++) {
			FinderPattern a = (FinderPattern) pool.elementAt(i);
			for (int j = i + 1; j < size - 1; j++) {
				FinderPattern b = (FinderPattern) pool.elementAt(j);
				for (int k = j + 1; k < size; k++) {
					FinderPattern c = (FinderPattern) pool.elementAt(k);
					FinderPattern[] ordered = orderPatterns(a, b, c);
					float score = squareness(ordered);
					if (score < bestScore) {
						bestScore = score;
						best = ordered;
					}
				}
			}
		}
		// Half a unit of combined deviation is far from any square seen at a slant.
		if (best == null || bestScore > 0.5f) {
			throw NotFoundException.getInstance();
		}
		return new FinderPatternSet(best);
	}

	/**
	 * @return the patterns as bottom-left, top-left (opposite the longest side), top-right
	 */
	static FinderPattern[] orderPatterns(FinderPattern a, FinderPattern b, FinderPattern c) {
		float ab = PositionedPoint.distance(a, b);
		float bc = PositionedPoint.distance(b, c);
		float ac = PositionedPoint.distance(a, c);
		FinderPattern topLeft;
		FinderPattern p;
		FinderPattern q;
		if (bc >= ab && bc >= ac) {
			topLeft = a;
			p = b;
			q = c;
		} else if (ac >= ab && ac >= bc) {
			topLeft = b;
			p = a;
			q = c;
		} else {
			topLeft = c;
			p = a;
			q = b;
		}
		// With y pointing down, top-right is clockwise from bottom-left around top-left.
		float cross = (p.getX() - topLeft.getX()) * (q.getY() - topLeft.getY())
				- (p.getY() - topLeft.getY()) * (q.getX() - topLeft.getX());
		if (cross > 0.0f) {
			return new FinderPattern[] { q, topLeft, p };
		}
		return new FinderPattern[] { p, topLeft, q };
	}

	/**
	 * @return 0 for three equal module sizes at the corners of a square, more the further off
	 */
	private static float squareness(FinderPattern[] patterns) {
		FinderPattern bottomLeft = patterns[0];
		FinderPattern topLeft = patterns[1];
		FinderPattern topRight = patterns[2];
		float side1 = PositionedPoint.distance(topLeft, topRight);
		float side2 = PositionedPoint.distance(topLeft, bottomLeft);
		float hypotenuse = PositionedPoint.distance(bottomLeft, topRight);
		float minSize = Math.min(bottomLeft.getSize(), Math.min(topLeft.getSize(), topRight.getSize()));
		float maxSize = Math.max(bottomLeft.getSize(), Math.max(topLeft.getSize(), topRight.getSize()));
		// The centres of the smallest symbol are 14 modules apart; the sizes, measured along rows
		// and columns, come out up to 1.4 times too large on a turned symbol.
		if (Math.min(side1, side2) < 7.0f * minSize) {
			return Float.MAX_VALUE;
		}
		float sideDifference = Math.abs(side1 - side2) / Math.max(side1, side2);
		float squares = side1 * side1 + side2 * side2;
		float angle = Math.abs(hypotenuse * hypotenuse - squares) / squares;
		float sizeSpread = (maxSize - minSize) / maxSize;
		return sideDifference + angle + sizeSpread;
	}
}
