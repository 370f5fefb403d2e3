package com.syderix;

import android.view.View;

import com.pp040773.androidapps.lib.DrawableResolver;

import java.util.Stack;

/**
 * Strategy to handle a view.
 */
public interface ViewHandler
{
    /**
     * Modifies the given view.
     *
     * @param resolver .
     * @param parent   .
     * @param view     .
     */
    void handle(DrawableResolver resolver, Stack<View> parent, View view);
}
