/*
 * JSON helpers that never pass on a parse error: parseJson falls back to an empty object for null
 * or malformed text.
 */
package net.belnetro.util;

import org.json.JSONObject;

public final class JsonUtil {

	public static JSONObject createEmptyJson() {
		JSONObject object = null;
		try {
			object = new JSONObject("{}");
		}
		catch (Exception e) { }
		return object;
	}

	public static JSONObject parseJson(String text) {
		JSONObject object;
		try {
			object = new JSONObject(text);
		}
		catch (Exception e) {
			object = JsonUtil.createEmptyJson();
		}
		return object;
	}

}
