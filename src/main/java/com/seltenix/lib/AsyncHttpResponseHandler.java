/*
 * Turns the response bytes of an asynchronous HTTP request into text and, by default, a JSON
 * object, and routes every error to one failure callback with a string. Success passes bytes to
 * the text overload, which passes the parsed object to the JSON overload. A JSONException from
 * either overload ends in onRequestFailure instead of escaping the HTTP library's callback.
 */
package com.seltenix.lib;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Hands a response body on as text, and by default as a JSON object. Subclasses override the
 * onRequestSuccess they need and onRequestFailure.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// Decodes with the charset the handler reports; a JSONException thrown by parsing or
			// by a subclass override becomes a failure carrying only the exception message.
			onRequestSuccess(new String(responseBody, Charset.forName(getCharset())));
		} catch (JSONException e) {
			onRequestFailure(e.getMessage());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// The status code and body are dropped; String.valueOf gives "null" when error is null.
		onRequestFailure(String.valueOf(error));
	}

	public void onRequestSuccess(String content) throws JSONException {
		// Text that is not a JSON object, such as an array or plain word, throws here and so
		// reaches onRequestFailure through onSuccess.
		onRequestSuccess(new JSONObject(content));
	}

	public void onRequestSuccess(JSONObject content) throws JSONException {
	}

	public void onRequestFailure(String content) {
	}
}
