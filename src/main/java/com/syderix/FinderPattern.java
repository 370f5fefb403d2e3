package com.syderix;

/**
 * <p>
 * A pattern candidate with its estimated module size and a count of how often
 * a similar pattern was found.
 * </p>
 * 
 */
public final class FinderPattern extends PositionedPoint {

	private final float size;

	private int count;

	FinderPattern(float posX, float posY, float size) {
		super(posX, posY);
		this.size = size;
		this.count = 1;
	}

	/**
	 * Near means within one module of the position in both axes, with a size difference of at most
	 * 1 or at most the stored size. For example, size 4 and module 7 differ by 3, and 3/4 = 0.75,
	 * so they match.
	 */
	final boolean isNear(float moduleSize, float x, float y) {
		if (Math.abs(x - getX()) <= moduleSize && Math.abs(y - getY()) <= moduleSize) {
			float sizeDiff = Math.abs(moduleSize - this.size);
			return sizeDiff <= 1.0f || sizeDiff / this.size <= 1.0f;
		}
		return false;
	}

	public final float getSize() {
		return size;
	}

	final int getCount() {
		return count;
	}

	final void incrementCount() {
		count++;
	}
}
