/*
 * Locates a PDF417 symbol in a binarized image and samples it into a square bit grid. detect uses
 * findPattern to scan rows for the start and stop patterns, keeping the first and last rows where
 * each is found. If any of these four scans fails, it repeats them with the reversed patterns for
 * a symbol that is turned around. adjustCorners then aligns the rows of the inner pattern ends,
 * and the module size and grid dimension are estimated from the pattern widths. Finally
 * ImageSampler maps the region between the patterns to a dimension-by-dimension BitMatrix.
 */
package com.syderix;

/**
 * <p>Encapsulates logic that can detect a PDF417 symbol in an image.</p> Handles non-upright
 * images.
 */
public final class Pdf417Detector  {

  /**
   * Source image; detect reads its black matrix on each call.
   */
  private final BinaryBitmap image;

  /**
   * Run widths in modules, black first. The start pattern is 17 modules wide and the stop pattern
   * 18. The reversed arrays read them from the other side.
   */
  private static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
  private static final int[] START_PATTERN_REVERSE = {3, 1, 1, 1, 1, 1, 1, 8};

  private static final int[] STOP_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};
  private static final int[] STOP_PATTERN_REVERSE = {1, 2, 1, 1, 1, 3, 1, 1, 7};

  public Pdf417Detector(final BinaryBitmap image) {
    this.image = image;
  }

  /**
   * Works on the inner corners 4-7, with 0-3 as references. When the top pair 4 and 6 differ in y
   * by more than 2 pixels, one of them is moved vertically by the slope of a line through two
   * corners times a horizontal distance. The bottom pair 5 and 7 is handled the same way, and
   * upright negates the differences for the rotated case.
   */
  private static void adjustCorners(PositionedPoint[] corners,boolean upright) {
    float adjust = corners[4].getY() - corners[6].getY();
    if (upright) {
      adjust = -adjust;
    }
    // Corner 4 gets the rise of the line from corner 0 to corner 6, taken over the horizontal span
    // from corner 0 to corner 4, added to its y.
    if (adjust > 2.0F) {
      adjust = ((corners[4].getX() - corners[0].getX()) *
          (corners[6].getY() - corners[0].getY()) /
          (corners[6].getX() - corners[0].getX()));
      corners[4] = new PositionedPoint(corners[4].getX(), corners[4].getY() + adjust);
    } else if (-adjust > 2.0F) {
      adjust = ((corners[2].getX() - corners[6].getX()) *
          (corners[2].getY() - corners[4].getY()) /
          (corners[2].getX() - corners[4].getX()));
      corners[6] = new PositionedPoint(corners[6].getX(), corners[6].getY() - adjust);
    }
    // Same test for the bottom pair 5 and 7, with corners 1 and 3 as references.
    adjust = corners[7].getY() - corners[5].getY();
    if (upright) {
      adjust = -adjust;
    }
    if (adjust > 2.0F) {
      adjust = ((corners[5].getX() - corners[1].getX()) *
          (corners[7].getY() - corners[1].getY()) /
          (corners[7].getX() - corners[1].getX()));
      corners[5] = new PositionedPoint(corners[5].getX(), corners[5].getY() + adjust);
    } else if (-adjust > 2.0F) {
      adjust = ((corners[3].getX() - corners[7].getX()) *
          (corners[3].getY() - corners[5].getY()) /
          (corners[3].getX() - corners[5].getX()));
      corners[7] = new PositionedPoint(corners[7].getX(), corners[7].getY() - adjust);
    }
  }

  /**
   * @param pattern array of black/white lengths
   * @return {@code int[]{start,end}} a start/end pair consisting of positions of
   * start and end of pattern.
   */
  private static int[] findPattern(BitMatrix matrix,
                                  int leftStart,
                                  int row,
                                  int width,
                                  boolean upright,
                                  final int[] pattern) {
    // Scans one row from leftStart to leftStart + width with a window of pattern.length runs.
    // upright picks whether the first run counts set pixels (false) or unset ones (true), and it
    // flips at each colour change. Returns null if no window matches before the end.
    int patternLength = pattern.length;
    int[] counters = new int[patternLength];
    int end = leftStart + width;
    int count = 0;
    int patternStart = leftStart;

    for (int column = leftStart; column < end; column++) {
      if (matrix.get(column, row) ^ upright) {
        counters[count]++;
      } else {
        if (count == patternLength - 1) {
          int length = counters.length;
          int totalModules = 0;
          int totalVariance = 0;

          int totalPixels = 0;
          for (int i = 0; i < length; i++) {
            totalPixels = totalPixels + counters[i];
            totalModules += pattern[i];
          }
          int variance = Integer.MAX_VALUE;
          // Runs narrower than one pixel per module leave variance at MAX_VALUE, which rejects the
          // window.
          if (totalPixels >= totalModules) {
            // unitWidth is pixels per module times 256. Example: 34 pixels over 17 modules gives
            // 512, so any one run may deviate by at most 408, about 1.6 pixels.
            final int unitWidth = (totalPixels << 8) / totalModules;
            final int maxIndividualVariance = (unitWidth * 204) >> 8;

            boolean tooLarge = false;
            for (int x = 0; x < length; x++) {
              // Both values are in 1/256 pixel, and the difference is the run's deviation from its
              // expected width; a single run over the limit rejects the window.
              int counter = counters[x] << 8;
              int scaledPattern = pattern[x] * unitWidth;
              scaledPattern = (counter > scaledPattern) ?
                  counter - scaledPattern :
                  scaledPattern - counter;
              if (scaledPattern > maxIndividualVariance) {
                tooLarge = true;
                break;
              }
              totalVariance += scaledPattern;
            }
            if (!tooLarge) {
              variance = totalVariance / totalPixels;
            }
          }

          // Accepts when the mean deviation per pixel, scaled by 256, is below 107; column is then
          // the first pixel after the last run.
          if (variance < 107) {
            return new int[]{patternStart, column};
          }

          // No match: discard the first two runs, shift the rest down by two and continue in the
          // window's last slot.
          patternStart += counters[0] + counters[1];
          for (int x = 2; x < patternLength; x++) {
            counters[x - 2] = counters[x];
          }
          counters[patternLength - 2] = 0;
          counters[patternLength - 1] = 0;
          count--;
        } else {
          count++;
        }
        counters[count] = 1;
        upright = !upright;
      }
    }
    return null;
  }


  /**
   * Throws NotFoundException if both orientations miss a pattern, the module size is under one
   * pixel or the dimension rounds to zero.
   */
  public DetectorResult detect() throws NotFoundException {
	  
    BitMatrix matrix = image.getBlackMatrix();
    int height = matrix.height;
    int width = matrix.width;
    // Slots 0-3 take the outer ends of the patterns and 4-7 their inner ends, which bound the
    // sampled region; 0 and 4 share a row, as do 1/5, 2/6 and 3/7.
    int cornerCount = 8;

    // Find detector points, top and bottom
    PositionedPoint[] corners = new PositionedPoint[cornerCount];
    boolean found = false;
    // Normal orientation: the start pattern is searched from the top and then from the bottom. Corners
    // 0/1 hold its start and 4/5 its end.
    for (int y = 0; y < height; y++) {
      int[] p = findPattern(matrix, 0, y, width, false, START_PATTERN);
      if (p != null) {
        corners[0] = new PositionedPoint(p[0], y);
        corners[4] = new PositionedPoint(p[1], y);
        found = true;
        break;
      }
    }
    if (found) {
      found = false;
      // Scanning up from the last row finds the lowest row with the pattern, so the two scans give
      // its vertical extent.
      for (int y = height - 1; y > 0; y--) {
        int[] p = findPattern(matrix, 0, y, width, false, START_PATTERN);
        if (p != null) {
          corners[1] = new PositionedPoint(p[0], y);
          corners[5] = new PositionedPoint(p[1], y);
          found = true;
          break;
        }
      }
    }
    if (found) {
      found = false;
      // For the stop pattern, the end goes to corner 2/3 and the start to 6/7.
      for (int y = 0; y < height; y++) {
        int[] p = findPattern(matrix, 0, y, width, false, STOP_PATTERN);
        if (p != null) {
          corners[2] = new PositionedPoint(p[1], y);
          corners[6] = new PositionedPoint(p[0], y);
          found = true;
          break;
        }
      }
    }
    if (found) {
      found = false;
      for (int y = height - 1; y > 0; y--) {
        int[] p = findPattern(matrix, 0, y, width, false, STOP_PATTERN);
        if (p != null) {
          corners[3] = new PositionedPoint(p[1], y);
          corners[7] = new PositionedPoint(p[0], y);
          found = true;
          break;
        }
      }
    }
    // A miss in any of the four scans discards all corners, which sends the search to the reversed
    // patterns.
    if (!found) {
      corners = null;
    }

    // Rotated image: reversed patterns are used, the start pattern in the right half and the stop pattern in
    // the left half. Scan directions and start/end slots are swapped from the normal case.
    if (corners == null) {
      // Each reversed pattern is sought only in one half of the width: the start pattern in the
      // right half, the stop pattern in the left.
      int halfWidth = width >> 1;

      corners = new PositionedPoint[cornerCount];
      found = false;
      for (int y = height - 1; y > 0; y--) {
        int[] p = findPattern(matrix, halfWidth, y, halfWidth, true, START_PATTERN_REVERSE);
        if (p != null) {
          corners[0] = new PositionedPoint(p[1], y);
          corners[4] = new PositionedPoint(p[0], y);
          found = true;
          break;
        }
      }
      if (found) {
        found = false;
        for (int y = 0; y < height; y++) {
          int[] p = findPattern(matrix, halfWidth, y, halfWidth, true, START_PATTERN_REVERSE);
          if (p != null) {
            corners[1] = new PositionedPoint(p[1], y);
            corners[5] = new PositionedPoint(p[0], y);
            found = true;
            break;
          }
        }
      }
      if (found) {
        found = false;
        for (int y = height - 1; y > 0; y--) {
          int[] p = findPattern(matrix, 0, y, halfWidth, false, STOP_PATTERN_REVERSE);
          if (p != null) {
            corners[2] = new PositionedPoint(p[0], y);
            corners[6] = new PositionedPoint(p[1], y);
            found = true;
            break;
          }
        }
      }
      if (found) {
        found = false;
        for (int y = 0; y < height; y++) {
          int[] p = findPattern(matrix, 0, y, halfWidth, false, STOP_PATTERN_REVERSE);
          if (p != null) {
            corners[3] = new PositionedPoint(p[0], y);
            corners[7] = new PositionedPoint(p[1], y);
            found = true;
            break;
          }
        }
      }
      if (!found) {
        corners = null;
      }
      if (corners != null) {
        // The rotated case passes true, so adjustCorners negates its row differences.
        adjustCorners(corners, true);
      }
    } else {
      adjustCorners(corners, false);
    }

    if (corners == null) {
      throw NotFoundException.getInstance();
    }

    // The start pattern is 17 modules wide and the stop pattern 18, so their widths on two rows
    // are divided by 34 and 36 and the two estimates are averaged. Example: start widths of 34 and
    // 34 pixels and stop widths of 36 and 36 pixels give (2 + 2) / 2 = 2 pixels per module.
    float moduleSize = ((PositionedPoint.distance(corners[0], corners[4]) +
        PositionedPoint.distance(corners[1], corners[5])) / (34.0f) +
        ((PositionedPoint.distance(corners[6], corners[2]))
            + PositionedPoint.distance(corners[7], corners[3])) / (36.0f)) / 2.0f;

    if (moduleSize < 1.0f) {
      throw NotFoundException.getInstance();
    }

    PositionedPoint topLeft = corners[4];
    PositionedPoint topRight = corners[6];
    PositionedPoint bottomLeft = corners[5];
    PositionedPoint bottomRight = corners[7];

    // Widths between the inner corners in modules, rounded to the nearest whole number.
    int topWidth = (int) ((PositionedPoint.distance(topLeft, topRight) / moduleSize) + 0.5f);
    int bottomWidth = (int) ((PositionedPoint.distance(bottomLeft, bottomRight) / moduleSize) + 0.5f);

    int dimension = (topWidth + bottomWidth) >> 1;
    // Rounds the averaged width to the nearest multiple of 17. Example: 102 stays 102, 95 gives
    // (103 / 17) * 17 = 102, and anything under 9 gives 0, which is rejected.
    dimension = ((dimension + 8) / 17) * 17;
    if (dimension <= 0) {
      throw NotFoundException.getInstance();
    }

    // Maps (0,0) to corner 4, (dimension,0) to 6, (dimension,dimension) to 7 and (0,dimension) to 5.
    BitMatrix bits = ImageSampler.getInstance().sample(matrix, dimension, dimension,
        0f, 0f,
        dimension, 0f,
        dimension, dimension,
        0f, dimension,
        topLeft.getX(), topLeft.getY(),
        topRight.getX(), topRight.getY(),
        bottomRight.getX(), bottomRight.getY(),
        bottomLeft.getX(), bottomLeft.getY());
    // Returns the sampled grid with the inner corners in the order 4, 5, 6, 7.
    return new DetectorResult(bits, new PositionedPoint[]{corners[4], corners[5], corners[6], corners[7]});
  }


}
