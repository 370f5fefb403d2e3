package com.syderix;

/**
 * Detector output plus mirroring, width and height, stored exactly as passed in.
 */
public final class DetectionResult extends DetectorResult {

  private final boolean mirrored;
  private final int width;
  private final int height;

  public DetectionResult(final BitMatrix bits, final PositionedPoint[] points, final boolean mirrored, final int width, final int height) {
    super(bits, points);
    this.mirrored = mirrored;
    this.width = width;
    this.height = height;
  }

  public final int getHeight() {
    return height;
  }

  public final int getWidth() {
    return width;
  }

  public final boolean isMirrored() {
    return mirrored;
  }
}
