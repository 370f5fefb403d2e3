package com.syderix;

/**
 * The modules of an encoded 2D code before scaling: 1 is dark, 0 is light and -1 is not set yet.
 */
public final class ModuleMatrix {

  private final byte[][] modules;
  private final int width;
  private final int height;

  public ModuleMatrix(int width, int height) {
    this.modules = new byte[height][width];
    this.width = width;
    this.height = height;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        modules[y][x] = -1;
      }
    }
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public final byte get(int x, int y) {
    return modules[y][x];
  }

  final void set(int x, int y, int value) {
    modules[y][x] = (byte) value;
  }

}
