/*
 * Deletes one wallet entry after the user confirms. It reads the key at the clicked position from
 * the list adapter when it runs, then removes that key both from the wallet and from the page's
 * key list that backs the list.
 */
package com.pp040773.androidapps.qrviewer;

import android.widget.AdapterView;

final class RemoveItemTask implements Runnable {

  private WalletItemLongClickListener listener;
  private AdapterView adapterView;
  private int position;

  RemoveItemTask(WalletItemLongClickListener listener, AdapterView adapterView, int position)
  {
    this.listener = listener;
    this.adapterView = adapterView;
    this.position = position;
  }

  @Override
  public final void run()
  {
    String key = (String)this.adapterView.getAdapter().getItem(position);
    this.listener.page.wallet.remove(key);
    this.listener.page.keys.remove(key);
  }

}
