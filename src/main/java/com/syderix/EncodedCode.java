package com.syderix;

/**
 * Receives the module matrix that {@link QrEncoder} builds.
 */
public final class EncodedCode {

  private ModuleMatrix matrix;

  public EncodedCode() {
  }

  public final ModuleMatrix getMatrix() {
    return matrix;
  }

  final void setMatrix(ModuleMatrix matrix) {
    this.matrix = matrix;
  }

}
