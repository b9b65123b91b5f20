/*
 * Sends form-encoded POSTs through a new AsyncHttpClient for each call and passes the outcome to
 * an M6_HTTPListener. doPost uses a 20-second timeout and doPostWithTimeOut uses the caller's. The
 * response handler is bound to the main looper, so listener callbacks run where they can touch
 * views.
 */
package com.android.m6.guestlogin.model;

import android.os.Looper;

import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Form POSTs to the SDK's servers; the listener is called on the main thread.
 */
public class M6_HTTPModel {
	private static final int DEFAULT_TIMEOUT = 20000;

	public static void doPost(String url, RequestParams params, M6_HTTPListener listener) {
		post(DEFAULT_TIMEOUT, url, params, listener);
	}

	/**
	 * A timeout under 1000 is taken as seconds (callers pass 5), a larger one as milliseconds
	 * (callers pass 10000).
	 */
	public static void doPostWithTimeOut(int timeout, String url, RequestParams params, M6_HTTPListener listener) {
		// 5 becomes 5000 ms and 10000 stays 10000 ms, so a value of 999 would mean 999 seconds.
		post(timeout < 1000 ? timeout * 1000 : timeout, url, params, listener);
	}

	private static void post(int timeoutMs, String url, RequestParams params, final M6_HTTPListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(timeoutMs);
		// Zero retries, so a slow server fails once when the timeout runs out and the request is
		// not sent again.
		client.setMaxRetriesAndTimeout(0, 0);
		client.post(url, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				listener.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				listener.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
}
