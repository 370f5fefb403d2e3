/*
 * Runs the page's open action for the scanned link when the browse button is clicked; the page
 * attaches this listener only when that action is non-null.
 */
package com.pp040773.androidapps.qrviewer;

import android.content.Context;
import android.view.View;

import com.syderix.SafeClickListener;

final class BrowseClickListener extends SafeClickListener {

  private ScanResultPage page;

  BrowseClickListener(ScanResultPage page, Context context)
  {
    super(context);
    this.page = page;
  }

  @Override
  protected final void handleClick(View view)
  {
    page.openAction.run();
  }

}
