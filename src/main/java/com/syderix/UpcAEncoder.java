/*
 * Encodes UPC-A by turning it into a 13-digit EAN-13 string with a leading 0 and handing that to
 * an Ean13Encoder.
 */
package com.syderix;

import java.util.Hashtable;

/**
 * This object renders a UPC-A code as a {@link BitMatrix}.
 *
 */
public final class UpcAEncoder implements BarcodeWriter {

  private final Ean13Encoder subWriter;

  public UpcAEncoder() {
    subWriter = new Ean13Encoder();
  }

  private static String toEan13Contents(String upc) {
      int i=0;
    int stringLength = upc.length();

    int sum = 0;

    // With 11 digits a check digit is added: even indices weigh 3 and odd ones 1, e.g. 03600029145
    // sums to 58 and gets 2.
    if (stringLength == 11)
    {
        for (i=0;i<11;i++)
        {
            int v = 3;
            if ((i%2)!=0) { v=1;}

            sum += (upc.charAt(i)-'0') * v;

        }

    // 1000 keeps the result non-negative, since the sum is at most 9 × (6 × 3 + 5) = 207.
    upc += ((1000-sum)%10);

    } else
    if (stringLength != 12)
    {
                        // Any length other than 11 or 12 is rejected; 12 digits are used as given.
                        throw new IllegalArgumentException("Requested contents " +
          "should be 11 or 12 digits long, but got " + upc.length());

    }

    StringBuffer s  = new StringBuffer();
    // The leading 0 gives the EAN-13 form of the UPC-A number.
    s.append('0');
    s.append(upc);

    return s.toString();
  }

  public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Hashtable params) {
    if (format != BarcodeFormat.UPC_A) {
      throw new IllegalArgumentException("Can only encode UPC-A, but got "
          + format);
    }
    return subWriter.encode(toEan13Contents(contents), BarcodeFormat.EAN_13, width, height, params);
  }

}
