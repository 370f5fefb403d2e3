package com.pp040773.androidapps.lib;

/**
 * Values shared by the library's pages.
 */
public final class AppConstants {

	/**
	 * Id of the test device added to every ad request; null adds none.
	 */
	public static String hashKey = null;

	private AppConstants() {
	}
}
