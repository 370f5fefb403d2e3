/*
 * Formats a Size as width, then "x", then height, so 640 by 480 gives "640x480"; the value must be
 * a Size.
 */
package com.pp040773.androidapps.qrviewer;

import com.pp040773.androidapps.lib.io.device.Size;
import com.syderix.Formatter;

final class SizeFormatter extends Formatter {

  @Override
  protected final String format(Object val)
  {
    Size size = (Size)val;
    return size.getWidth() + "x" + size.getHeight();
  }

}
