/*
 * Opens the connection, fails on any status other than 200, reads the whole body into memory and
 * parses it as one JSON object.
 */
package sct.weather;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a JSON object over HTTP. Call off the main thread.
 */
final class HttpJson {

	static JSONObject get(String url) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Each timeout is 10 seconds. When one expires, the I/O exception it raises propagates to
		// the caller.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			// The body is decoded as UTF-8; an empty body or a top-level array raises
			// JSONException.
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			// This runs in finally, so the connection is released on errors too.
			connection.disconnect();
		}
	}
}
