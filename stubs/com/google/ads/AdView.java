/*
 * STAND-IN, not the real library. The old Google AdMob SDK (package com.google.ads, obfuscated
 * member names) is served by no registry here. This class only lets AdLayoutContainer compile and
 * run: it is a View that shows nothing, loads nothing and sends nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** Takes no room, as no ad is ever shown. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/** Stand-in for loading an ad: does nothing. */
	public void loadAd(AdRequest request) {
	}

	/** Stand-in for the SDK's destroy(): does nothing. */
	public void a() {
	}
}
