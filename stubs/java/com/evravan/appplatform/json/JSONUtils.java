/*
 * Stand-in for the platform's JSONUtils: JSON to object conversion through Gson, and the display text of
 * the platform's value types. The platform formats by the user's preferences; this replacement has one
 * format for everybody, in UTC.
 */
package com.evravan.appplatform.json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.evravan.core.vo.UserProfileVO;
import com.google.gson.Gson;

public class JSONUtils {

	private final Gson gson = new Gson();

	public JSONUtils(UserProfileVO userProfileVO) {
	}

	public <T> T jsonToObject(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public String getAppDateValue(Long time) {
		return format(time, "dd-MMM-yyyy");
	}

	public String getAppTimeStampValue(Long time) {
		return format(time, "dd-MMM-yyyy HH:mm:ss");
	}

	public String getAppNumberValue(Long value) {
		return String.valueOf(value);
	}

	public String getAppDecimalValue(Double value) {
		return String.valueOf(value);
	}

	public String getAppCurrencyValue(Double value) {
		return String.format(Locale.ENGLISH, "%.2f", value);
	}

	private static String format(Long time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(time));
	}
}
