/*
 * Each call opens the named file in private mode and reads or writes one key. putString writes
 * with apply(), so the value is visible to the next read at once while the disk write finishes in
 * the background. Lists pass through putString and getString as the text of a JSON array.
 */
package sct.log;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Values kept in a named SharedPreferences file. A missing value reads as null. A list is kept in
 * one value as a JSON array.
 */
public final class Preferences {

	private static SharedPreferences file(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String name, String key) {
		return file(context, name).getString(key, null);
	}

	public static void putString(Context context, String name, String key, String value) {
		file(context, name).edit().putString(key, value).apply();
	}

	public static List<String> getStringList(Context context, String name, String key) {
		String stored = getString(context, name, key);
		if (stored == null)
			return null;
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++)
				list.add(array.getString(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void putStringList(Context context, String name, String key, List<String> list) {
		// For example, ["a","b"] is stored as the text ["a","b"].
		putString(context, name, key, new JSONArray(list).toString());
	}
}
