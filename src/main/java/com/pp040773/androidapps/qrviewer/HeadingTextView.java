/*
 * A TextView subtype that ResourceStyler matches by exact class to give 30px white text.
 */
package com.pp040773.androidapps.qrviewer;

import android.widget.TextView;

final class HeadingTextView extends TextView {

  protected HeadingTextView()
  {
    super(null);
  }

}
