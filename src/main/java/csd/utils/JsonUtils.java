/*
 * Parses a JSON string into an object of the given class with Gson.
 */
package csd.utils;

import com.google.gson.Gson;

public class JsonUtils<T> {

	public T getlist(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
