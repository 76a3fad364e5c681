/* Stand-in for the platform's CacheEnum: the named caches of an organisation. */
package com.evravan.appload.cache;

public enum CacheEnum {
	CORE, FRAMEWORK, SESSION, WEB
}
