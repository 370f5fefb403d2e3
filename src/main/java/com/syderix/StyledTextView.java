package com.syderix;

import android.content.Context;
import android.widget.TextView;

/**
 * Base of the text views whose colour is set by their class.
 */
public class StyledTextView extends TextView {
    public StyledTextView(Context context) {
        super(context);
    }
}
