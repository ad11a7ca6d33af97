package com.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the JSON parser library that DownloadTask calls; hands on to org.json.
 */
public class a_2 {
	/** Parses a JSON object text. */
	public static e b(String text) throws JSONException {
		return new e(new JSONObject(text));
	}
}
