/*
 * Plain TextView subclass that adds only a context constructor.
 */
package com.pp040773.androidapps.qrviewer;

import android.content.Context;
import android.widget.TextView;

public class StatusTextView extends TextView {

    public StatusTextView(Context context) {
        super(context);
    }

}
