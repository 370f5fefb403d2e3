/*
 * Helpers for Robolectric GUI tests that read QrViewer's current page and search its view tree.
 * page first runs pending main-looper work, then returns the first child of the activity's content
 * frame. find walks a tree and collects every view of a given type. buttons, button and shows all
 * build on find to name the bitmap buttons, pick one by name, or look for a text.
 */
package com.pp040773.androidapps.qrviewer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pp040773.androidapps.lib.gui.widget.BitmapButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks into QrViewer's window for the GUI tests.
 */
final class GuiTestSupport {
    private GuiTestSupport() {
    }

    static View page(QrViewer viewer) {
        // Queued main-looper tasks run first, so a page switch posted to the GUI thread is in
        // place before the current page is read.
        idle();
        return ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /**
     * Depth-first preorder: a matching view is added before its descendants, and siblings are
     * visited in child-index order, which gives the order of the lists returned by find.
     */
    private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            // A ViewGroup can itself match the type and still be searched, so nested matches are
            // all collected.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Names of the bitmap buttons on the page, in bar order. */
    static List<String> buttons(View root) {
        List<String> names = new ArrayList<>();
        for (BitmapButton b : find(root, BitmapButton.class)) {
            names.add(b.getName());
        }
        return names;
    }

    static BitmapButton button(View root, String name) {
        for (BitmapButton b : find(root, BitmapButton.class)) {
            if (name.equals(b.getName())) {
                return b;
            }
        }
        // The failure lists every button name found, so a misspelled or absent name shows against
        // what the page really holds.
        throw new AssertionError("no button " + name + " in " + buttons(root));
    }

    static boolean shows(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            // Substring match on any TextView or subclass; an empty text matches the first
            // TextView met, and a tree with no TextView gives false.
            if (t.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
