/*
 * Turns a grayscale source into a black-and-white matrix with a separate threshold for each 8x8
 * block, computed once and then cached. The first pass records a level for each block. The second
 * pass averages those levels over a 5x5 window of blocks and marks black each pixel darker than
 * that average. Images under 40 pixels in either dimension use the superclass instead.
 */
package com.syderix;

public final class HybridBinarizer extends BaseBinarizer {

	private BitMatrix matrix = null;

	public HybridBinarizer(LuminanceSource source) {
		super(source);
	}

	@Override
	public final BitMatrix getBlackMatrix() throws NotFoundException {

		if (matrix != null) {
			return matrix;
		}

		final LuminanceSource source = getLuminanceSource();

		if (source.getWidth() >= 40 && source.getHeight() >= 40) {

			final byte[] luminances = source.getPixels();

			final int width = source.getWidth();
			final int height = source.getHeight();
			// number of 8x8 blocks, rounded up
			int subWidth = width >> 3;
			if ((width & 7) != 0) {
				subWidth++;
			}

			int subHeight = height >> 3;
			if ((height & 7) != 0) {
				subHeight++;
			}

			final int[][] blackPoints = new int[subHeight][subWidth];

			for (int y = 0; y < subHeight; y++) {
				int yoffset = y << 3;
				// keep the last block inside the image
				if (yoffset + 8 >= height) {
					// Shifts the final block back so its 8 rows end at the image edge. For
					// example, height 100 gives offset 92 instead of 96, overlapping the previous
					// block.
					yoffset = height - 8;
				}
				for (int x = 0; x < subWidth; x++) {
					int xoffset = x << 3;
					if (xoffset + 8 >= width) {
						xoffset = width - 8;
					}
					int sum = 0;
					int min = 255;
					int max = 0;
					for (int yy = 0; yy < 8; yy++) {
						int offset = (yoffset + yy) * width + xoffset;
						for (int xx = 0; xx < 8; xx++) {
							final int pixel = luminances[offset + xx] & 0xFF;
							sum += pixel;
							if (pixel < min) {
								min = pixel;
							}
							if (pixel > max) {
								max = pixel;
							}
						}
					}
					// pretty good heuristic for finding if there is much contrast in this block
					int average;
					// When the spread is 24 or less, the block's level is half its minimum rather
					// than its mean, and a block whose brightest pixel is 0 gets level 1.
					if (max - min > 24) {
						// average of the 64 pixels
						average = sum >> 6;
					}
					else {
						// little contrast in this block
						if (max == 0) {
							// completely black
							average = 1;
						}
						else {
							average = min >> 1;
						}
					}
					blackPoints[y][x] = average;
				}
			}

			matrix = new BitMatrix(width, height);
			final BitMatrix m = matrix;

			for (int y = 0; y < subHeight; y++) {
				int yoffset = y << 3;
				if (yoffset + 8 >= height) {
					yoffset = height - 8;
				}
				for (int x = 0; x < subWidth; x++) {
					int xoffset = x << 3;
					if (xoffset + 8 >= width) {
						xoffset = width - 8;
					}

					// Clamps the window centre into [2, subWidth - 3] so all 25 blocks lie inside
					// the grid. At 40 pixels wide (5 blocks), every column uses centre 2.
					int left = (x > 1) ? x : 2;
					left = (left < subWidth - 2) ? left : subWidth - 3;

					int top = (y > 1) ? y : 2;
					top = (top < subHeight - 2) ? top : subHeight - 3;

					// average of the surrounding 5x5 blocks
					int sum = 0;
					for (int z = -2; z <= 2; z++) {
						final int[] blackRow = blackPoints[top + z];

						sum += blackRow[left - 2];
						sum += blackRow[left - 1];
						sum += blackRow[left];
						sum += blackRow[left + 1];
						sum += blackRow[left + 2];
					}
					final int average = sum / 25;

					for (int yy = 0; yy < 8; yy++) {
						final int offset = (yoffset + yy) * width + xoffset;
						for (int xx = 0; xx < 8; xx++) {
							final int pixel = luminances[offset + xx] & 0xFF;
							if (pixel < average) {
								m.set(xoffset + xx, yoffset + yy);
							}
						}
					}
				}
			}
		}
		else {
			// If the image is too small, fall back to the superclass.
			matrix = super.getBlackMatrix();
		}

		return matrix;
	}
}
