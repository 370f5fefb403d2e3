/*
 * Lists the wallet's entry names. The constructor fills a KeyList from the wallet keys. populate
 * shows an empty-wallet message when there are none; otherwise it shows a list adapted from those
 * keys, with a tap handler and a long-press delete handler. RemoveItemTask edits both the wallet
 * and the key list, because the list shows the keys rather than the wallet.
 */
package com.pp040773.androidapps.qrviewer;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pp040773.androidapps.lib.gui.widget.BasicList;
import com.pp040773.androidapps.lib.gui.widget.ListDataAdapter;
import com.pp040773.androidapps.lib.gui.widget.PageBar;
import com.syderix.Action;
import com.syderix.AdLayoutContainer;
import com.syderix.Formatter;
import com.syderix.KeyList;

final class WalletPage extends AdLayoutContainer<QrViewer, PageFactory> {

  WalletMap wallet;
  KeyList<String> keys;
  private Action subscription;

  public WalletPage(QrViewer viewer, WalletMap wallet)
  {
    super(viewer, new PageBar(viewer, false), true);
    this.wallet = wallet;
    this.keys = new KeyList<>();
    // Filled once here, at construction, from the wallet's current keys.
    this.keys.addAll(wallet.keySet());
  }

  @Override
  protected final void populate(LinearLayout panel)
  {
    super.setFocusable(true);
    super.setFocusableInTouchMode(true);
    super.setOrientation(LinearLayout.VERTICAL);
    if (this.keys.isEmpty())
    {
      addMessage(panel, "MSG_EMPTY_WALLET", true);
    }
    else
    {
      BasicList walletList = new BasicList(super.getContext());
      walletList.setAdapter(new ListDataAdapter(this.keys, keyFormatter));
      keyFormatter.setTextColor(Color.WHITE);
      super.getContentLayout().addView(walletList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      // The tap registration returns an Action, which is kept in subscription.
      this.subscription = walletList.addItemClickListener(new WalletItemClickListener(this));
      walletList.setOnItemLongClickListener(new WalletItemLongClickListener(this));
    }
  }

  @Override
  public final void destroyAds()
  {
    super.destroyAds();
  }

  @Override
  protected final void createContent()
  {
  }

  /**
   * One formatter is shared by every wallet page; its text colour is set to white on each
   * populate, after the adapter has received it.
   */
  private static final Formatter<String> keyFormatter = new Formatter<>();

}
