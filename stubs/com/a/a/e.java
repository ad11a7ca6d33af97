package com.a.a;

import org.json.JSONObject;

/**
 * Stand-in for the JSON object of the parser library that DownloadTask calls; hands on to org.json.
 */
public class e {
	private final JSONObject object;

	e(JSONObject object) {
		this.object = object;
	}

	/** The string under key, or null when absent. */
	public String e(String key) {
		return object.isNull(key) ? null : object.optString(key);
	}

	/** The long under key, or 0 when absent. */
	public long d(String key) {
		return object.optLong(key);
	}
}
