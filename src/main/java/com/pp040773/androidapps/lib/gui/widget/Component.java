package com.pp040773.androidapps.lib.gui.widget;

/**
 * Base interface for widgets.
 */
public abstract interface Component {
	void reset();
	void refresh();
	void rebuild();
	/**
	 * May be null for AbsButton instances inflated from XML.
	 */
	String getName();
}
