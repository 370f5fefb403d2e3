package com.syderix;

/**
 * Detector output plus whether the symbol is compact, its data blocks and its layers, stored exactly as passed in.
 */
public final class DetectionResult extends DetectorResult {

  private final boolean compact;
  private final int dataBlocks;
  private final int layers;

  public DetectionResult(final BitMatrix bits, final PositionedPoint[] points, final boolean compact, final int dataBlocks, final int layers) {
    super(bits, points);
    this.compact = compact;
    this.dataBlocks = dataBlocks;
    this.layers = layers;
  }

  public final int getLayers() {
    return layers;
  }

  public final int getDataBlocks() {
    return dataBlocks;
  }

  public final boolean isCompact() {
    return compact;
  }
}
