/*
 * Base click listener that forwards onClick to handleClick and rethrows any Exception wrapped in a
 * RuntimeException; Errors pass through unchanged.
 */
package com.syderix;

import android.content.Context;
import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {
    private Context context;

    protected abstract void handleClick(View view);

    protected SafeClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        try {
            handleClick(v);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
