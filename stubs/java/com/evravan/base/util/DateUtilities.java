/* Stand-in for the platform's DateUtilities: the current time and conversions between date strings and SQL types. */
package com.evravan.base.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtilities {

	private static final String TIMESTAMP_FORMAT = "dd-MMM-yyyy HH:mm";

	public static long getCurrentTimeAsUTC() {
		return System.currentTimeMillis();
	}

	public static String getCurrentDateAsString(String format) {
		return new SimpleDateFormat(format, Locale.ENGLISH).format(new java.util.Date());
	}

	/** Parses "dd-MMM-yyyy HH:mm" (month name in any case); null when the text does not parse. */
	public static Timestamp convertStringDateToTimestamp(String date) {
		try {
			return new Timestamp(new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.ENGLISH).parse(date).getTime());
		} catch (ParseException exception) {
			return null;
		}
	}

	/** Null when the text does not parse with the format. */
	public static java.sql.Date convertStringDateToSql(String date, String format) {
		try {
			return new java.sql.Date(new SimpleDateFormat(format, Locale.ENGLISH).parse(date).getTime());
		} catch (ParseException exception) {
			return null;
		}
	}

	public static Timestamp convertDateToTimestamp(java.util.Date date) {
		return new Timestamp(date.getTime());
	}

	public static String convertTimestampToString(Timestamp timestamp, String format) {
		return new SimpleDateFormat(format, Locale.ENGLISH).format(timestamp);
	}

	public static String convertSqlDateToString(java.sql.Date date, String format) {
		return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
	}
}
