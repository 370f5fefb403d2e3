/*
 * Navigation bar with one button for each page that the activity's navigator allows. Each button
 * takes an equal share of the width and navigates when clicked. rebuild does the work: it removes
 * the old buttons, hands a sorted set to the navigator's setPageIds, indexes the PageInfo entries
 * by id, then walks the set in ascending order. For each page it picks a bitmap button or a text
 * button. reset and refresh do nothing.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pp040773.androidapps.lib.AbsActivity;
import com.syderix.Translator;
import com.syderix.ViewStyler;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public final class PageBar extends LinearLayout implements Component {

	/**
	 * Package-visible so PageClickListener can reach the navigator.
	 */
	AbsActivity activity;
	private PageInfo[] pages;
	private boolean textOnly;
	public final boolean compact;

	public PageBar(AbsActivity context, boolean compact, PageInfo... pages) {
		super(context);
		this.compact = compact;
		this.pages = pages;
		activity = context;
		textOnly = false;
	}

	public final void addPageView(View view) {
		AbsActivity activity = (AbsActivity) super.getContext();
		ViewStyler.apply(activity.getResourceHelper(), view, activity.getConfig());
		// A weight of 1 on each wrapper row splits the width evenly among the page buttons.
		addView(new CenteredRow(false, view, Gravity.CENTER), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
	}

	@SuppressWarnings("all")
	@Override
	public final void reset() {
	}

	@SuppressWarnings("all")
	@Override
	public final void refresh() {
	}

	@Override
	public final void rebuild() {
		// The buttons of an earlier build are dropped first.
		removeAllViews();
		TreeSet<String> pageNames = new TreeSet<String>();
		activity.getNavigator().setPageIds(pageNames);
		Map<String, PageInfo> pageMap = new HashMap<String, PageInfo>();
		for (PageInfo info : pages) {
			// A repeated page id throws here, after the old buttons have already been removed.
			if (pageMap.put(info.pageId, info) != null) {
				throw new RuntimeException("Duplicate:page id=" + info.pageId);
			}
		}
		setGravity(Gravity.CENTER);
		for (String pageName : pageNames) {
			if (activity.getNavigator().canNavigateTo(pageName)) {
				PageInfo info = pageMap.get(pageName);
				View button;
				// For example, a page "home" with no PageInfo gets a BitmapButton named
				// "bnt_nav_home". With a PageInfo it gets a text button showing the translated
				// label, or "home" if the label is null.
				if (info == null && !textOnly) {
					button = new BitmapButton(activity, "bnt_nav_" + pageName);
				} else {
					button = new Button(activity);
					((Button) button).setText((info == null) || (info.label == null) ? pageName : Translator.translate(info.label));
				}
				addPageView(button);
				button.setOnClickListener(new PageClickListener(this, activity, pageName));
			}
		}
	}

	@Override
	public final String getName() {
		return PageBar.class.getName();
	}
}
