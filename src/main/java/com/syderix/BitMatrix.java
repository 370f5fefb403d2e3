package com.syderix;

/**
 * A two-dimensional grid of bits, x being the column and y the row. Each row is packed 32 bits per
 * int, lowest bit first. {@link #dimension} is the side of a square matrix and -1 otherwise.
 */
public final class BitMatrix {

	public final int width;
	public final int height;
	public final int dimension;
	private final int rowSize;
	private final int[] bits;

	public BitMatrix(int dimension) {
		this(dimension, dimension);
	}

	public BitMatrix(int width, int height) {
		if (width < 1 || height < 1) {
			throw new IllegalArgumentException("Both dimensions must be greater than 0");
		}
		this.width = width;
		this.height = height;
		this.dimension = width == height ? width : -1;
		this.rowSize = (width + 31) >> 5;
		this.bits = new int[rowSize * height];
	}

	public final boolean get(int x, int y) {
		return ((bits[y * rowSize + (x >> 5)] >>> (x & 31)) & 1) != 0;
	}

	public final void set(int x, int y) {
		bits[y * rowSize + (x >> 5)] |= 1 << (x & 31);
	}

	public final void flip(int x, int y) {
		bits[y * rowSize + (x >> 5)] ^= 1 << (x & 31);
	}

	public final void clear() {
		for (int i = 0; i < bits.length; i++) {
			bits[i] = 0;
		}
	}

	/**
	 * Sets every bit of the rectangle of the given size whose top-left corner is (left, top).
	 */
	public final void setRegion(int left, int top, int width, int height) {
		if (top < 0 || left < 0 || height < 1 || width < 1) {
			throw new IllegalArgumentException("Left and top must be nonnegative, height and width at least 1");
		}
		int right = left + width;
		int bottom = top + height;
		if (bottom > this.height || right > this.width) {
			throw new IllegalArgumentException("The region must fit inside the matrix");
		}
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				set(x, y);
			}
		}
	}

	public final String toString() {
		StringBuffer result = new StringBuffer(height * (width + 1));
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				result.append(get(x, y) ? "X " : "  ");
			}
			result.append('\n');
		}
		return result.toString();
	}
}
