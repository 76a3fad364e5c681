/* Stand-in for the platform's AppTimestamp: a point in time as UTC milliseconds, stored as a number. */
package com.evravan.base.type;

import java.io.Serializable;

import javax.persistence.AttributeConverter;

public class AppTimestamp implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long time;

	public AppTimestamp(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		return String.valueOf(time);
	}

	/** Maps an AppTimestamp property to its numeric column. */
	public static class Converter implements AttributeConverter<AppTimestamp, Long> {

		@Override
		public Long convertToDatabaseColumn(AppTimestamp attribute) {
			return attribute == null ? null : attribute.getTime();
		}

		@Override
		public AppTimestamp convertToEntityAttribute(Long dbData) {
			return dbData == null ? null : new AppTimestamp(dbData);
		}
	}
}
