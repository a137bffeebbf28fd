/*
 * Turns a Volley failure, or a plain string, into a message for the user. Timeouts and network
 * errors map to fixed string resources. Server and auth failures try the JSON "error" field of the
 * response body. A non-empty string is shown as it is, and anything else gets the generic error
 * text.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zenletix.client.R;

import org.json.JSONObject;

/**
 * 把网络请求的错误（或服务器返回的错误信息）转为给用户看的提示
 */
public class VolleyErrorHelper {

	/**
	 * error is typed Object so callers can pass either a VolleyError or a text message. The checks
	 * run top to bottom and the first match wins.
	 */
	public static String getMessage(Object error, Context context) {
		if (error instanceof TimeoutError) {
			return context.getString(R.string.generic_server_down);
		}
		if (error instanceof ServerError || error instanceof AuthFailureError) {
			return serverMessage((VolleyError) error, context);
		}
		if (error instanceof NetworkError) {
			return context.getString(R.string.no_internet);
		}
		if (error instanceof String && !"".equals(error)) {
			return (String) error;
		}
		return context.getString(R.string.generic_error);
	}

	/** 服务器出错时，有错误信息（error）就显示它 */
	private static String serverMessage(VolleyError error, Context context) {
		if (error.networkResponse != null && error.networkResponse.data != null) {
			try {
				// The body is decoded as UTF-8 JSON. A missing "error" key gives "" from
				// optString, which falls through to the server-down text, and so does any parse
				// failure.
				String message = new JSONObject(new String(error.networkResponse.data, "UTF-8")).optString("error");
				if (!"".equals(message)) {
					return message;
				}
			} catch (Exception e) {
			}
		}
		return context.getString(R.string.generic_server_down);
	}
}
