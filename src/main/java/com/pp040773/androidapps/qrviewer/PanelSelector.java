/*
 * ViewDecorator that places form fields into one of two panels. On the first call it builds a root
 * panel holding a top and a bottom panel and adds it to the FieldLayout passed in. Each call then
 * sends a field path to the top panel if it equals, or lies under, any matcher path, and to the
 * bottom panel otherwise. The panels are kept, so one instance serves a single FieldLayout.
 */
package com.pp040773.androidapps.qrviewer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syderix.FieldLayout;
import com.syderix.Panel;
import com.syderix.PathElements;
import com.syderix.PathSegment;
import com.syderix.FieldContainer;
import com.syderix.ScrollDirection;
import com.syderix.ViewDecorator;

final class PanelSelector implements ViewDecorator {

    private Panel topPanel;
    private Panel bottomPanel;
    private Panel rootPanel;
    /**
     * Paths whose fields go to the top panel; with none given, every field goes to the bottom
     * panel.
     */
    private PathElements<PathSegment>[] matchers;

    public PanelSelector(PathElements<PathSegment>... matchers) {
        this.matchers = matchers;
    }

    @Override
    public final FieldContainer decorate(Context context,
            FieldContainer resultCallback, PathElements<PathSegment> path) {

        // The container must be a FieldLayout on this first call, or the cast throws.
        if (rootPanel == null) {
            FieldLayout fieldLayout = (FieldLayout) resultCallback;
            rootPanel = new Panel(context, true, fieldLayout.getKey());
            topPanel = new Panel(context, false, fieldLayout.getKey());
            bottomPanel = new Panel(context, true, fieldLayout.getKey());
            // The top panel scrolls both ways; the bottom one scrolls only horizontally.
            rootPanel.addPanel(topPanel, ScrollDirection.BOTH, null);
            rootPanel.addPanel(bottomPanel, ScrollDirection.HORIZONTAL, null);
            fieldLayout.addView(rootPanel, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
        }

        // Paths covered by one of the matchers go to the top panel, all others to the bottom one
        for (PathElements<PathSegment> matcher : matchers) {
            // Example with matcher camConfig: camConfig/videoCfg/size goes top, and
            // interpreter/web goes bottom.
            if (matcher.isAncestorOf(path) || matcher.equals(path)) {
                return topPanel;
            }
        }

        return bottomPanel;
    }
}
