/*
 * Holds the single request queue used by the whole app. It is built with a URL rewriter, so the
 * server address can be redirected at run time without changing request code.
 */
package com.zenletix.client.common;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.regex.Matcher;

/**
 * 全局的Volley请求队列
 */
public class VolleyUtil {

	/** 把代码里写死的服务器地址换成系统属性 zenletix.server 的值；未设置时原样发出 */
	public static final HurlStack.UrlRewriter URL_REWRITER = new HurlStack.UrlRewriter() {
		@Override
		public String rewriteUrl(String url) {
			String server = System.getProperty("zenletix.server");
			if (server == null || url == null) {
				return url;
			}
			// Only a match at the start is replaced, and quoteReplacement keeps any $ or \ in the
			// property value literal.
			return url.replaceFirst("^http://203\\.0\\.113\\.10?:8000/zenletix/", Matcher.quoteReplacement(server));
		}
	};

	private static RequestQueue requestQueue;

	public static void init(Context context) {
		if (requestQueue != null) {
			// Stopping the previous queue before replacing it stops its dispatcher threads.
			requestQueue.stop();
		}
		requestQueue = Volley.newRequestQueue(context, new HurlStack(URL_REWRITER));
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
