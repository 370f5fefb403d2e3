package com.syderix;

import android.view.View;

/**
 * An archived page that keeps its built view, so going back shows that view again as it is.
 */
public class ModalPage<K, D> extends ArchivedPage<K, D> {
    private View view;

    public ModalPage(K pageId, D data, View view) {
        super(pageId, data);
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
