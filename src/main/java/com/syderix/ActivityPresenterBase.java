package com.syderix;

import android.widget.LinearLayout;

import com.pp040773.androidapps.lib.AbsActivity;

/**
 * A page of an {@link AbsActivity}: a vertical layout built by {@link #buildLayout()} (on rebuild)
 * and filled by {@link #refreshContent()} (on reset), released by {@link #destroyAds()}.
 */
public abstract class ActivityPresenterBase<ACTIVITY extends AbsActivity<NAVIGATOR>, NAVIGATOR extends PageNavigator>
		extends LinearLayout implements Page<ActivityPresenterBase<ACTIVITY, NAVIGATOR>> {

	private ACTIVITY activity;

	protected ActivityPresenterBase(ACTIVITY activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * The navigator of the activity showing this page.
	 */
	@SuppressWarnings("unchecked")
	public final NAVIGATOR getHost() {
		return (NAVIGATOR) activity.getNavigator();
	}

	public void init() {
	}

	public void finishActivity() {
		activity.finish();
	}

	/**
	 * Drops the views of an earlier build.
	 */
	public void buildLayout() {
		removeAllViews();
	}

	public void refreshContent() {
	}

	/**
	 * Releases what the page holds; called when the navigator leaves it.
	 */
	public void destroyAds() {
	}

	/**
	 * Adds a message to the panel; translate says whether text is a key to translate first.
	 */
	protected final void addMessage(LinearLayout panel, String text, boolean translate) {
		WhiteTextView message = new WhiteTextView(getContext());
		message.setText(translate ? Translator.translate(text) : text);
		panel.addView(message, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public final void rebuild() {
		buildLayout();
	}

	@Override
	public final void reset() {
		refreshContent();
	}

	@Override
	public final void refresh() {
		refreshContent();
	}

	@Override
	public final String getName() {
		return getClass().getName();
	}
}
