/*
 * Sends a URL-encoded form by POST and returns the raw reply body, keeping one session cookie in a
 * static field across all calls. Each request sends the stored cookie, and any Set-Cookie in a
 * reply replaces it. A login made through this class therefore signs in every later request in the
 * process.
 */
package com.android.faw.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts forms to the campaign server. The session cookie the server sets is
 * kept and sent back on every later request.
 */
public class SocketHttpRequester {

	/**
	 * Shared by every thread; read and written only through the synchronized accessors.
	 */
	private static String cookie;

	/**
	 * Posts params as application/x-www-form-urlencoded and returns the
	 * response body. Throws on a status other than 200.
	 */
	public static byte[] postFromHttpClient(String path,
			Map<String, String> params, String encoding) throws Exception {
		// Pairs are joined by '&' in the map's iteration order, and a null value is sent as empty.
		// For example, content "a b" with a null keyword becomes content=a+b and keyword= in some
		// order.
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(entry.getKey(), encoding));
				sb.append('=');
				String value = entry.getValue();
				sb.append(URLEncoder.encode(value == null ? "" : value,
						encoding));
			}
		}
		byte[] data = sb.toString().getBytes(encoding);

		HttpURLConnection conn = (HttpURLConnection) new URL(path)
				.openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + encoding);
			// The body length is known up front, so it is streamed with a fixed length that must
			// equal the bytes written below.
			conn.setFixedLengthStreamingMode(data.length);
			String sent = getCookie();
			if (sent != null)
				conn.setRequestProperty("Cookie", sent);

			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			int code = conn.getResponseCode();
			// Saved before the status check, so even an error reply can replace the session. Only
			// the part before the first ';' is kept: "sid=1; Path=/" is stored as sid=1.
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				int end = setCookie.indexOf(';');
				setCookie(end == -1 ? setCookie : setCookie.substring(0, end));
			}
			if (code != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + code + " from " + path);

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1)
				body.write(buffer, 0, len);
			in.close();
			return body.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static synchronized String getCookie() {
		return cookie;
	}

	private static synchronized void setCookie(String value) {
		cookie = value;
	}
}
