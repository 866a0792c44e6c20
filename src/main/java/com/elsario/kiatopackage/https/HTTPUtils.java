/*
 * Builds a new Apache DefaultHttpClient each call; when https is false, the https scheme is
 * removed from its registry, so that client rejects https URLs.
 */
package com.elsario.kiatopackage.https;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HTTPUtils {

	/**
	 * The client always speaks http, and https as well when asked.
	 */
	public static HttpClient getNewHttpClient(boolean https) {
		DefaultHttpClient client = new DefaultHttpClient();
		if (!https) {
			client.getConnectionManager().getSchemeRegistry().unregister("https");
		}
		return client;
	}
}
