/*
 * Touch listener base that ignores the view and the motion event and hands every touch, of any
 * action, to the subclass's onTap, whose result decides whether the event is consumed.
 */
package com.syderix;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public abstract class BaseTouchListener implements View.OnTouchListener {

    private Context context;

    /**
     * @param context
     */
    public BaseTouchListener(final Context context) {
        super();
        this.context = context;
    }

    /**
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // Android calls this for each motion event delivered, so onTap may run several times
        // during one gesture.
        return this.onTap();
    }

    /**
     * @return {@code true} when consumed.
     */
    protected abstract boolean onTap();

}
