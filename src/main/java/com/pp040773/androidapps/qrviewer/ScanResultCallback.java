/*
 * Item listener for the scan result page. Before passing the key on, it fills the name field with
 * the wallet's default key.
 */
package com.pp040773.androidapps.qrviewer;

import com.syderix.NoOpListener;
import com.syderix.PropertyNode;

final class ScanResultCallback extends NoOpListener {
    private ScanResultPage page;
    private PropertyNode nameField;

    ScanResultCallback(ScanResultPage page, PropertyNode nameField) {
        this.page = page;
        this.nameField = nameField;
    }

    @Override
    public final void onItem(Object key) {
        String walletItemKey = (String) key;
        // Example: with three wallet entries, the name becomes the translated prefix followed by
        // 3.
        nameField.setValue(page.wallet.getDefaultKey());
        super.onItem(walletItemKey);
    }
}
