package com.syderix;

import java.io.Closeable;
import java.io.IOException;

/**
 * Static utilities for streams.
 */
final class StreamUtils {

	private StreamUtils() {
	}

	/**
	 * Closes the stream, if any, ignoring errors.
	 */
	static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// Ignored.
			}
		}
	}
}
