package com.pp040773.androidapps.qrviewer;

import android.content.Intent;
import android.net.Uri;

final class OpenUriAction2 extends ActionRunnable {
    private ScanResultPage page;
    private Uri uri;

    OpenUriAction2(ScanResultPage page, LinkType context, Uri uri) {
        super(context);
        this.page = page;
        this.uri = uri;
    }

    @Override
    public final void run() {
        // If no app can handle the URI, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        ((QrViewer) page.getHost().getActivity()).startActivity(intent);
    }
}
