package com.syderix;

/**
 * Thresholds with one global value found from a histogram of the luminances: the valley between
 * the two highest peaks, one dark and one light.
 */
public class BaseBinarizer extends Binarizer {

	private static final int LUMINANCE_BITS = 5;
	private static final int LUMINANCE_SHIFT = 8 - LUMINANCE_BITS;
	private static final int LUMINANCE_BUCKETS = 1 << LUMINANCE_BITS;

	public BaseBinarizer(LuminanceSource source) {
		super(source);
	}

	public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
		LuminanceSource source = getLuminanceSource();
		int width = source.getWidth();
		if (row == null || row.size < width) {
			row = new BitArray(width);
		} else {
			for (int i = 0; i < row.bits.length; i++) {
				row.bits[i] = 0;
			}
		}
		byte[] localLuminances = source.getRow(y, null);
		int[] buckets = new int[LUMINANCE_BUCKETS];
		for (int x = 0; x < width; x++) {
			buckets[(localLuminances[x] & 0xFF) >> LUMINANCE_SHIFT]++;
		}
		int blackPoint = estimateBlackPoint(buckets);
		for (int x = 0; x < width; x++) {
			if ((localLuminances[x] & 0xFF) < blackPoint) {
				row.set(x);
			}
		}
		return row;
	}

	public BitMatrix getBlackMatrix() throws NotFoundException {
		LuminanceSource source = getLuminanceSource();
		int width = source.getWidth();
		int height = source.getHeight();
		byte[] localLuminances = source.getPixels();
		int[] buckets = new int[LUMINANCE_BUCKETS];
		for (int i = 0; i < width * height; i++) {
			buckets[(localLuminances[i] & 0xFF) >> LUMINANCE_SHIFT]++;
		}
		int blackPoint = estimateBlackPoint(buckets);
		BitMatrix matrix = new BitMatrix(width, height);
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				if ((localLuminances[offset + x] & 0xFF) < blackPoint) {
					matrix.set(x, y);
				}
			}
		}
		return matrix;
	}

	/**
	 * @return the threshold in luminance units; pixels below it are black
	 * @throws NotFoundException if the histogram has no clear dark and light peaks
	 */
	private static int estimateBlackPoint(int[] buckets) throws NotFoundException {
		int numBuckets = buckets.length;
		int maxBucketCount = 0;
		int firstPeak = 0;
		int firstPeakSize = 0;
		for (int x = 0; x < numBuckets; x++) {
			if (buckets[x] > firstPeakSize) {
				firstPeak = x;
				firstPeakSize = buckets[x];
			}
			if (buckets[x] > maxBucketCount) {
				maxBucketCount = buckets[x];
			}
		}
		// The second peak is the bucket that is both high and far from the first.
		int secondPeak = 0;
		int secondPeakScore = 0;
		for (int x = 0; x < numBuckets; x++) {
			int distanceToBiggest = x - firstPeak;
			int score = buckets[x] * distanceToBiggest * distanceToBiggest;
			if (score > secondPeakScore) {
				secondPeak = x;
				secondPeakScore = score;
			}
		}
		if (firstPeak > secondPeak) {
			int temp = firstPeak;
			firstPeak = secondPeak;
			secondPeak = temp;
		}
		// Peaks too close together mean there is no contrast to split.
		if (secondPeak - firstPeak <= numBuckets >> 4) {
			throw NotFoundException.getInstance();
		}
		// The valley: low and far from the light peak, nearer the dark side.
		int bestValley = secondPeak - 1;
		int bestValleyScore = -1;
		for (int x = secondPeak - 1; x > firstPeak; x--) {
			int fromFirst = x - firstPeak;
			int score = fromFirst * fromFirst * (secondPeak - x) * (maxBucketCount - buckets[x]);
			if (score > bestValleyScore) {
				bestValley = x;
				bestValleyScore = score;
			}
		}
		return bestValley << LUMINANCE_SHIFT;
	}
}
