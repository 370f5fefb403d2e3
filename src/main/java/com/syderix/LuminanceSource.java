package com.syderix;

/**
 * An image as 8-bit greyscale values, one byte per pixel, rows top to bottom. Bytes are unsigned:
 * readers mask them with 0xFF. 0 is black and 255 white.
 */
public abstract class LuminanceSource {

	private final int width;
	private final int height;

	protected LuminanceSource(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * @return the whole image, row-major, width * height bytes
	 */
	public abstract byte[] getPixels();

	/**
	 * @param y the row to fetch
	 * @param row a buffer to reuse, or null
	 * @return the row's width bytes, in row or in a new array
	 */
	public abstract byte[] getRow(int y, byte[] row);

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
