package com.pp040773.androidapps.lib.io.persistence;

/**
 * Data kept across runs of the app.
 */
public interface PersistentData {

	/**
	 * Told about changes of the data.
	 */
	interface Listener {
	}
}
