package com.syderix;

import java.util.Hashtable;

/**
 * Base of the one-dimensional writers: a subclass turns the contents into a row of modules, and
 * this class scales the row to bars across the requested size.
 */
public abstract class OneDWriter implements BarcodeWriter {

  /**
   * Light modules kept on each side of the bars; 11 covers the widest quiet zone of the
   * symbologies written here (the left side of EAN-13).
   */
  private static final int QUIET_ZONE = 11;

  /**
   * Renders the modules of contents as full-height bars. The result is at least the modules plus
   * the quiet zones wide and at least one pixel high.
   */
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Hashtable hints) {
    return renderResult(encodeContents(contents), width, height);
  }

  // Each module becomes factor pixels, factor being the largest whole scale that fits the width.
  // E.g. 67 modules plus 22 quiet ones at 320 pixels: factor 3, and the bars start at
  // (320 - 201) / 2 = 59.
  private static BitMatrix renderResult(byte[] code, int width, int height) {
    final int inputWidth = code.length, fullWidth = inputWidth + 2 * QUIET_ZONE,
        outputWidth = Math.max(width, fullWidth), outputHeight = Math.max(1, height),
        factor = outputWidth / fullWidth,
        leftPadding = (outputWidth - (inputWidth * factor)) / 2;
    final BitMatrix output = new BitMatrix(outputWidth, outputHeight);
    for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += factor) {
      if (code[inputX] == 1) {
        output.setRegion(outputX, 0, factor, outputHeight);
      }
    }
    return output;
  }

  /**
   * Writes runs of the given widths into target from pos, alternating colours from startColor
   * (1 is a bar, 0 a space).
   *
   * @return the number of modules written
   */
  protected static int appendPattern(byte[] target, int pos, int[] widths, int startColor) {
    byte color = (byte) startColor;
    int numAdded = 0;
    for (int i = 0; i < widths.length; i++) {
      for (int j = 0; j < widths[i]; j++) {
        target[pos++] = color;
      }
      numAdded += widths[i];
      color ^= 1;
    }
    return numAdded;
  }

  /**
   * @return the modules of the contents, 1 for a bar and 0 for a space
   */
  public abstract byte[] encodeContents(String contents);

}
