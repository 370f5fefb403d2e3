/*
 * Contract for encoding a string into a BitMatrix of a given format and size.
 */
package com.syderix;

import java.util.Hashtable;

public interface BarcodeWriter {
    BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width, int height,
                            Hashtable hints) throws WriterException;

}
