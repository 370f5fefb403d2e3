package com.pp040773.androidapps.qrviewer;

import com.syderix.NoOpListener;
import com.syderix.PropertyNode;

final class ScanResultCallback extends NoOpListener {
    private ScanResultPage page;
    private PropertyNode wallet;

    ScanResultCallback(ScanResultPage page, PropertyNode wallet) {
        this.page = page;
        this.wallet = wallet;
    }

    @Override
    public final void onItem(Object code) {
        // The item must be a String or the cast throws.
        String walletItemKey = (String) code;
        // The generated key is the translated prefix plus the wallet's current size.
        wallet.setValue(page.wallet.getDefaultKey());
        super.onItem(walletItemKey);
    }
}
