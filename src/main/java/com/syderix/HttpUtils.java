package com.syderix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Static utilities for HTTP.
 */
public final class HttpUtils {

	private HttpUtils() {
		// Static methods only
	}

	/**
	 * Open a {@link Reader} to the request at {@code url}.
	 *
	 * @param url request URL
	 * @return response
	 */
	public static Reader openReader(final String url) {
		// Any failure, including a malformed URL or an I/O error, is rethrown wrapped in a
		// RuntimeException. The caller must close the returned reader.
		final Reader result;
		try {
			final URL u = new URL(url);
			final URLConnection con = openConnection(u);
			// The response is always decoded as UTF-8.
			final InputStreamReader in = new InputStreamReader(con.getInputStream(), "UTF-8");
			result = new BufferedReader(in, 16000);
		} catch (final Throwable t) {
			StreamUtils.closeQuietly(null);
			throw new RuntimeException(t);
		}
		return result;
	}

	/**
	 * Create a properly formatted (and URL-encoded) URL query string.
	 *
	 * @param param URL request parameters.
	 * @return URL-encoded query.
	 */
	public static String buildQuery(Map<String, String> param) {
		// Keys and values are interleaved, and parameter order follows the map's iteration order.
		// An empty map gives an empty string.
		String[] args = new String[param.size() * 2];
		int i = 0;
		for (Map.Entry<String, String> e : param.entrySet()) {
			args[i++] = e.getKey();
			args[i++] = e.getValue();
		}

		StringBuilder query = new StringBuilder();
		for (int pair = 0; pair < args.length / 2; pair += 1) {
			if (pair > 0) {
				query.append('&');
			}
			query.append(urlEncode(args[pair * 2]));
			query.append('=');
			query.append(urlEncode(args[pair * 2 + 1]));
		}
		return query.toString();
	}

	/**
	 * Open a new {@link URLConnection} to the specified {@link URL}.
	 *
	 * @param url to open connection to
	 * @return requested URLConnection instance
	 */
	private static URLConnection openConnection(final URL url) {
		try {
			return url.openConnection();
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object urlEncode(final String s) {
		try {
			// URLEncoder uses form encoding, where a space becomes '+' and a literal plus becomes
			// %2B. Replacing '+' therefore only turns spaces into %20.
			return URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20");
		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

}
