/*
 * Sends a GET to a URL in the background and logs only the response status, never reading the
 * body; a null or empty URL is skipped.
 */
package com.evrotia.business.advert.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CallbackUtil {

	private static final String TAG = "CallbackUtil";

	/**
	 * Calls the URL with a GET on a new thread; an empty URL calls nothing.
	 */
	public static void sendCallbackOnThread(final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					// getResponseCode is what actually sends the request and waits, bounded by the
					// two timeouts.
					Log.i(TAG, url + " answered " + connection.getResponseCode());
					connection.disconnect();
				} catch (IOException e) {
					Log.w(TAG, "callback failed: " + url, e);
				}
			}
		}).start();
	}
}
