/*
 * Downloads a URL's whole response body into memory with HttpURLConnection, failing fast on error
 * statuses.
 */
package com.galnovik.wireless.eastlake.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTool {
	/** The body of a GET; throws on a connection failure or an HTTP error status. */
	public byte[] executeHttpGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			int code = conn.getResponseCode();
			// Any status of 400 or more throws before the body is read, so an error page is never
			// returned as data.
			if (code >= 400) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Disconnect runs in finally, both after a successful read and after a thrown status.
			conn.disconnect();
		}
	}
}
