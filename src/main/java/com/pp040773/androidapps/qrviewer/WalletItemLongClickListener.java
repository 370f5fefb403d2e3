/*
 * On a long press of a wallet row, shows a delete confirmation holding a RemoveItemTask for that
 * position. It returns true so the long press is consumed and no normal click follows.
 */
package com.pp040773.androidapps.qrviewer;

import android.view.View;
import android.widget.AdapterView;

import com.syderix.Translator;

final class WalletItemLongClickListener implements AdapterView.OnItemLongClickListener {

  final WalletPage page;

  WalletItemLongClickListener(WalletPage page)
  {
    this.page = page;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    ((QrViewer)page.getHost().getActivity()).showConfirmDialog(Translator.translate("MSG_DELETE_ENTRY"), new RemoveItemTask(this, parent, position));
    return true;
  }

}
