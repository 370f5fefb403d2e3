package com.syderix;

import android.content.Context;

final class BlackTextView extends StyledTextView {
    public BlackTextView(Context context) {
        super(context);
        // -16777216 is 0xFF000000, which is opaque black in Android's ARGB format.
        setTextColor(-16777216);
    }
}
