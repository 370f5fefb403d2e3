package com.syderix;

/**
 * A point in image coordinates, such as the centre of a finder pattern or the end of a bar.
 */
public class PositionedPoint {

	private final float x;
	private final float y;

	public PositionedPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	/**
	 * Euclidean distance between two points.
	 */
	public static float distance(PositionedPoint a, PositionedPoint b) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public String toString() {
		return "(" + x + ',' + y + ')';
	}
}
