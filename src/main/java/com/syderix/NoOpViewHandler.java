/*
 * ViewHandler whose handle ignores its resolver, parent stack and view and leaves the view
 * unchanged.
 */
package com.syderix;

import android.view.View;

import com.pp040773.androidapps.lib.DrawableResolver;

import java.util.Stack;

final class NoOpViewHandler implements ViewHandler
{
    @Override
    public final void handle(DrawableResolver resolver, Stack<View> parent, View view)
    {
        // DO NOTHING
    }
}
