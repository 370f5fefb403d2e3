package com.syderix;

/**
 * A {@link OneDWriter} whose subclasses name their module encoding encodeToBits.
 */
public abstract class OneDimensionalWriter extends OneDWriter {

  @Override
  public final byte[] encodeContents(String contents) {
    return encodeToBits(contents);
  }

  /**
   * @return the modules of the contents, 1 for a bar and 0 for a space
   */
  public abstract byte[] encodeToBits(String contents);

}
