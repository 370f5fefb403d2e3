package com.pp040773.androidapps.lib;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds the app's drawables by their file name, e.g. "card_button.png" gives R.drawable.card_button.
 */
public class DrawableResolver {

	private Context context;

	public DrawableResolver(Context context) {
		this.context = context;
	}

	public Resources getResources() {
		return context.getResources();
	}

	/**
	 * The extension is dropped, as resource names have none; 0 when there is no such drawable.
	 */
	public int getDrawableId(String fileName) {
		int dot = fileName.lastIndexOf('.');
		String name = dot < 0 ? fileName : fileName.substring(0, dot);
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
