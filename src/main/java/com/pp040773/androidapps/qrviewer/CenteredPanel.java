/*
 * Wraps one view in a CenteredRow, with Gravity.CENTER and false as its flag.
 */
package com.pp040773.androidapps.qrviewer;

import android.view.Gravity;
import android.view.View;

import com.pp040773.androidapps.lib.gui.widget.CenteredRow;

public class CenteredPanel extends CenteredRow {
    public CenteredPanel(View content) {
        super(false, content, Gravity.CENTER);
    }
}
