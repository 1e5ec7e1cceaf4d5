/*
 * Test-side REST client for the Parse server: every helper goes through call, which sends the app
 * id and the master key and returns the answer as JSON, or throws on an HTTP error. create, find
 * and clear manage rows; file and pointer build the typed JSON values Parse expects inside rows.
 */
package com.jalvonor.lutfutat2019;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The tests' admin access to the app's Parse server (R.string.server_url), with the master key of
 * server/parse-config.json: puts content in place and reads back what the app saved.
 */
public final class Backend {

	private Backend() {
	}

	private static String base() {
		String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		// Paths are appended without a leading slash, so the base has to end in one.
		return url.endsWith("/") ? url : url + "/";
	}

	static JSONObject call(String method, String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.b_app_id));
		c.setRequestProperty("X-Parse-Master-Key", "master-key");
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		int code = c.getResponseCode();
		// Codes of 400 and up carry their body on the error stream, which may be null.
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at the end, so the > 0 test stops there; a null stream leaves the text
		// empty.
		for (int n; in != null && (n = in.read(buf)) > 0; ) {
			text.write(buf, 0, n);
		}
		if (code >= 400) {
			// The message names the request and carries the server's own error body, so a failing
			// test shows why.
			throw new IllegalStateException(method + " " + path + ": " + code + " " + text);
		}
		return new JSONObject(text.toString("UTF-8"));
	}

	/** Creates a row; returns its objectId. */
	public static String create(String className, JSONObject row) throws Exception {
		return call("POST", "classes/" + className, "application/json", row.toString().getBytes("UTF-8")).getString("objectId");
	}

	/** Rows of a class matching a where clause (null: all). */
	public static JSONArray find(String className, JSONObject where) throws Exception {
		String query = where == null ? "" : "?where=" + URLEncoder.encode(where.toString(), "UTF-8");
		// With no where clause the query becomes "?limit=1000", otherwise "?where=<encoded
		// JSON>&limit=1000"; either way at most 1000 rows come back.
		return call("GET", "classes/" + className + query + (where == null ? "?" : "&") + "limit=1000", null, null).getJSONArray("results");
	}

	/** Deletes every row of the given classes (users too for "_User"). */
	public static void clear(String... classNames) throws Exception {
		for (String className : classNames) {
			JSONArray rows = find(className, null);
			// Users are deleted through the users endpoint, other classes through
			// classes/<name>/<id>.
			String path = className.equals("_User") ? "users/" : "classes/" + className + "/";
			for (int i = 0; i < rows.length(); i++) {
				call("DELETE", path + rows.getJSONObject(i).getString("objectId"), null, null);
			}
		}
	}

	/** Uploads a file; returns the File value to put in a row. */
	public static JSONObject file(String name, byte[] data, String contentType) throws Exception {
		JSONObject saved = call("POST", "files/" + name, contentType, data);
		// The server may store the file under a changed name, so both name and url are taken from
		// its answer.
		return new JSONObject().put("__type", "File").put("name", saved.getString("name")).put("url", saved.getString("url"));
	}

	public static JSONObject pointer(String className, String objectId) throws Exception {
		return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
	}
}
