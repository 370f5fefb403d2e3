/*
 * Page id, used as the key in PageBar, plus an optional label that is translated.
 */
package com.pp040773.androidapps.lib.gui.widget;

public final class PageInfo {
	public String pageId;
	public String label;
}
