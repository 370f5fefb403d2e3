/*
 * Handles a click in the wallet list. It reads the string key at the clicked position from the
 * adapter and shows the ticket page with that key's Code. It uses the activity's navigator
 * directly.
 */
package com.pp040773.androidapps.qrviewer;

import android.view.View;
import android.widget.AdapterView;

import com.pp040773.androidapps.lib.gui.widget.NoOpItemClickListener;

final class WalletItemClickListener extends NoOpItemClickListener {
    private WalletPage walletPage;

    WalletItemClickListener(WalletPage walletPage) {
        this.walletPage = walletPage;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position) {
        // Adapter items must be Strings. A key missing from the wallet passes null to the ticket
        // page.
        String currentEntry = (String) parent.getAdapter().getItem(position);
        ((QrViewer) walletPage.getHost().getActivity()).getNavigator()
                .show("ticket", walletPage.wallet.get(currentEntry));
    }
}
