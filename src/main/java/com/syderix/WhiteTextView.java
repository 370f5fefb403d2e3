package com.syderix;

import android.content.Context;

public final class WhiteTextView extends StyledTextView {
    public WhiteTextView(Context context) {
        super(context);
        // -1 is 0xFFFFFFFF, which is opaque white in Android's ARGB format.
        setTextColor(-1);
    }
}
