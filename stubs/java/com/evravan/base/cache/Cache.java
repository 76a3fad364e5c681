/* Stand-in for the platform's Cache: one organisation's named in-memory map. */
package com.evravan.base.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Cache {

	private final Map<String, Object> entries = Collections.synchronizedMap(new HashMap<>());

	public void put(String key, Object value) {
		entries.put(key, value);
	}

	public Object retrieve(String key) {
		return entries.get(key);
	}

	public boolean containsKey(String key) {
		return entries.containsKey(key);
	}

	public void delete(String key) {
		entries.remove(key);
	}
}
