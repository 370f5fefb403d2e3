/*
 * Builds a vertical page: an optional ad strip, then a content area filled by the subclass, then
 * an optional page bar either below the content or laid over its bottom edge. The subclass
 * supplies populate, which buildLayout calls with a fresh content layout, and createContent, which
 * refreshContent calls after resetting the bar. Ads appear only when the caller asks for them and
 * the activity is in trial mode; destroyAds releases them.
 */
package com.syderix;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.pp040773.androidapps.lib.AbsActivity;
import com.pp040773.androidapps.lib.AppConstants;
import com.pp040773.androidapps.lib.gui.widget.CenteredRow;
import com.pp040773.androidapps.lib.gui.widget.PageBar;

public abstract class AdLayoutContainer<ACTIVITY extends AbsActivity<NAVIGATOR>, NAVIGATOR extends PageNavigator> extends ActivityPresenterBase<ACTIVITY, NAVIGATOR> {

	private LinearLayout contentLayout;
	private AdView adView;
	private LinearLayout adContainer;
	private boolean adsEnabled;

	private PageBar overlayWidget;
	
	/**
	 * Pages built with this constructor never show ads.
	 */
	public AdLayoutContainer(ACTIVITY activity, PageBar globalWidget) {
		this(activity, globalWidget, false);
	}
	
	public AdLayoutContainer(ACTIVITY activity, PageBar widget, boolean isAdRequired) {
		super(activity);

		setOrientation(LinearLayout.VERTICAL);
		
		this.overlayWidget = widget;

		// Set only here, so a later change of trial mode has no effect on this page.
		adsEnabled = isAdRequired && activity.isTrialMode();
	}
	
	@Override
	public final void refreshContent() {
		if (overlayWidget != null) {
			overlayWidget.reset();
		}

		createContent();
	}
	
	protected abstract void populate(LinearLayout contentLayout);
	
	@Override
	public void destroyAds() {
		// Nulling the view makes repeat calls do nothing.
		if (adView != null) {
			adView.a();
			adView = null;
		}
	}

	protected abstract void createContent();

	@Override
	public final void buildLayout() {
		super.buildLayout();
		
		{
			
			// A new content layout is made on each build, so getContentLayout returns null until
			// buildLayout has run.
			contentLayout = new LinearLayout((AbsActivity)getContext());
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			
		}
		
		if(adsEnabled) {
			
			adView = new AdView((AbsActivity)getContext(), AdSize.a, "YOUR_AD_UNIT_ID");
			adContainer = new LinearLayout(getContext());
			adContainer.addView(adView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// The ad row is added before the content, so it sits above it.
			addView(new CenteredRow(false, adContainer, 1), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			AdRequest request = new AdRequest();
			request.b(AdRequest.a);
			
			if(AppConstants.hashKey != null) { 
				request.b(AppConstants.hashKey);
			}
			
			adView.loadAd(request);
			
		}

		// The content is filled before it is attached to any parent.
		populate(contentLayout);
		
		if(overlayWidget == null) {
			addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		}
		else {
			
			LinearLayout footerLayout = new LinearLayout((AbsActivity)getContext());
			footerLayout.setOrientation(LinearLayout.VERTICAL);
			footerLayout.setGravity(Gravity.BOTTOM);
			
			{
				overlayWidget.rebuild();
				
				// When compact, a frame stacks the bottom-aligned footer over the content, so the
				// bar covers the content's lower edge. Otherwise the content takes the remaining
				// weight and the bar sits below it at its own height.
				if(overlayWidget.compact) {
					FrameLayout f = new FrameLayout((AbsActivity)getContext());
					addView(f, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
					f.addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					footerLayout.addView(overlayWidget, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					f.addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				}
				else {
					addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
					footerLayout.addView(overlayWidget, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
			}
			
		}

	}
	
	protected final PageBar getOverlayWidget() {
		return overlayWidget;
	}

	public final LinearLayout getContentLayout() {
		return contentLayout;
	}
	
}
