package com.syderix;

import android.view.View;

import com.pp040773.androidapps.lib.DrawableResolver;
import com.pp040773.androidapps.lib.gui.widget.Component;

import java.util.Stack;

/**
 * The look of an app: {@link ViewStyler} hands it every view of a tree. The base leaves views and
 * components as they are; an app overrides the two methods.
 */
public class StyleBase {

    private ViewHandler viewHandler = new NoOpViewHandler();

    /**
     * Called for every view that is a {@link Component}, after {@link #styleView}.
     */
    public void styleComponent(DrawableResolver resolver, Stack<View> parents, Component component) {
    }

    /**
     * Called for every view; parents holds its ancestors, the nearest on top.
     */
    public void styleView(DrawableResolver resolver, Stack<View> parents, View view) {
        viewHandler.handle(resolver, parents, view);
    }
}
