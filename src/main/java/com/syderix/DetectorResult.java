package com.syderix;

/**
 * A detector's output: the sampled module grid and the image points it was located by.
 */
public class DetectorResult {

	private final BitMatrix bits;
	private final PositionedPoint[] points;

	public DetectorResult(BitMatrix bits, PositionedPoint[] points) {
		this.bits = bits;
		this.points = points;
	}

	public final BitMatrix getBits() {
		return bits;
	}

	public final PositionedPoint[] getPoints() {
		return points;
	}
}
