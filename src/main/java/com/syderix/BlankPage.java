package com.syderix;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * An empty page, shown when the navigator has no page.
 */
public final class BlankPage extends LinearLayout {

    public BlankPage(Context context) {
        super(context);
    }
}
