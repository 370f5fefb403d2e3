/*
 * A StyledTextView whose text colour is set to black on creation.
 */
package com.syderix;

import android.content.Context;
import android.graphics.Color;

final class BlackTextView extends StyledTextView {
    public BlackTextView(Context context) {
        super(context);
        setTextColor(Color.BLACK);
    }
}
