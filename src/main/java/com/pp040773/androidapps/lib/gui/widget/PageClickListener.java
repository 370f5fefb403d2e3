/*
 * Click handler for one page button: it asks the bar activity's navigator to go to the page name
 * it was built with.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.content.Context;
import android.view.View;

import com.syderix.SafeClickListener;

final class PageClickListener extends SafeClickListener {

	private PageBar bar;
	private String pageName;

	PageClickListener(PageBar bar, Context activity, String pageName) {
		super(activity);
		this.bar = bar;
		this.pageName = pageName;
	}

	@Override
	protected final void handleClick(View view) {
		bar.activity.getNavigator().navigateTo(pageName);
	}
}
