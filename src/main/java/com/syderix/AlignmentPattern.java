package com.syderix;

/**
 * A QR alignment pattern: its centre and the module size it was measured with.
 */
public final class AlignmentPattern extends PositionedPoint {

	private final float estimatedModuleSize;

	AlignmentPattern(float posX, float posY, float estimatedModuleSize) {
		super(posX, posY);
		this.estimatedModuleSize = estimatedModuleSize;
	}

	/**
	 * Whether a pattern of the given module size centred at row i, column j is this one: within one
	 * module in both axes and with a module size differing by at most 1 or by at most this one.
	 */
	final boolean aboutEquals(float moduleSize, float i, float j) {
		if (Math.abs(i - getY()) <= moduleSize && Math.abs(j - getX()) <= moduleSize) {
			float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
			return moduleSizeDiff <= 1.0f || moduleSizeDiff / estimatedModuleSize <= 1.0f;
		}
		return false;
	}
}
