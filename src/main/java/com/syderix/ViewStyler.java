/*
 * Walks a view tree depth first and hands each view to one StyleBase, and hands views that are
 * also a Component to it a second time through styleComponent. A stack of the current view's
 * ancestors goes along with each call, so the styling can depend on where a view sits.
 */
package com.syderix;

import android.view.View;
import android.view.ViewGroup;

import com.pp040773.androidapps.lib.DrawableResolver;
import com.pp040773.androidapps.lib.gui.widget.Component;

import java.util.Stack;

/**
 * Applies a {@link StyleBase} to a view and all the views inside it.
 */
public final class ViewStyler {

    private ViewStyler() {
    }

    public static void apply(DrawableResolver resolver, View view, StyleBase config) {
        apply(resolver, new Stack<View>(), view, config);
    }

    private static void apply(DrawableResolver resolver, Stack<View> parents, View view, StyleBase config) {
        config.styleView(resolver, parents, view);
        if (view instanceof Component) {
            config.styleComponent(resolver, parents, (Component) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The parent is pushed before its children and popped after them, so each call sees
            // exactly its own ancestors with the nearest on top.
            parents.push(view);
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(resolver, parents, group.getChildAt(i), config);
            }
            parents.pop();
        }
    }
}
