/*
 * Holds the first three elements of the given array in array order. Any further elements are
 * ignored, and an array shorter than three throws ArrayIndexOutOfBoundsException.
 */
package com.syderix;

public final class FinderPatternSet {

  private final FinderPattern firstPattern;
  private final FinderPattern secondPattern;
  private final FinderPattern thirdPattern;

  public FinderPatternSet(final FinderPattern[] patterns) {
    firstPattern = patterns[0];
    secondPattern = patterns[1];
    thirdPattern = patterns[2];
  }

  public final FinderPattern getFirstPattern() {
    return firstPattern;
  }

  public final FinderPattern getSecondPattern() {
    return secondPattern;
  }

  public final FinderPattern getThirdPattern() {
    return thirdPattern;
  }

}
