/*
 * Opens its URI with an ACTION_VIEW intent from the page's activity. It carries its link type, so
 * callers can look up the interpreter choice for that type.
 */
package com.pp040773.androidapps.qrviewer;

import android.content.Intent;
import android.net.Uri;

final class OpenUriAction extends ActionRunnable {

  private ScanResultPage page;
  private Uri uri;

  OpenUriAction(ScanResultPage page, LinkType linkType, Uri uri)
  {
    super(linkType);
    this.page = page;
    this.uri = uri;
  }

  @Override
  public final void run()
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(this.uri);
    ((QrViewer)this.page.getHost().getActivity()).startActivity(intent);
  }

}
