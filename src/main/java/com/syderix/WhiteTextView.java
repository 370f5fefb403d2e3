/*
 * A styled text view whose text colour is set to white when it is created.
 */
package com.syderix;

import android.content.Context;
import android.graphics.Color;

public final class WhiteTextView extends StyledTextView {
    public WhiteTextView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
    }
}
