/*
 * Builds a multipart/form-data body in memory from two overridable maps: every text field first,
 * then each file with a Content-Type guessed from its name, then the closing boundary. The
 * boundary is fixed per request instance from the creation time and used by both
 * getBodyContentType() and getBody(), so header and body match. Both maps default to empty, which
 * yields a body of only the closing line.
 */
package com.zenletix.client.multi;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;

/**
 * 以 multipart/form-data 上传文件和文字参数的请求，返回字符串；
 * 子类重写 getFileUploads()（参数名 -> 文件）和 getStringUploads()（参数名 -> 值）
 */
public class MultiPartStringRequest extends StringRequest {
	private final String boundary = "----zenletix" + System.currentTimeMillis();

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public Map<String, File> getFileUploads() {
		return Collections.emptyMap();
	}

	public Map<String, String> getStringUploads() {
		return Collections.emptyMap();
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : getStringUploads().entrySet()) {
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n");
			}
			for (Map.Entry<String, File> e : getFileUploads().entrySet()) {
				File file = e.getValue();
				String type = URLConnection.guessContentTypeFromName(file.getName());
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (type != null ? type : "application/octet-stream") + "\r\n\r\n");
				FileInputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					// Each file is copied whole into the byte array, so the body holds every
					// upload in memory at once.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				write(out, "\r\n");
			}
			write(out, "--" + boundary + "--\r\n");
			return out.toByteArray();
		} catch (IOException e) {
			// IOExceptions, such as one from a missing file, are rethrown unchecked, since
			// getBody() only declares AuthFailureError.
			throw new IllegalStateException(e);
		}
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
