package com.draviria.animaltown.util;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Epoch seconds of the named String time fields of a row. The fields are read when asked for,
 * because the row is filled after this map is built. A value is a number of epoch seconds or a
 * date "17 Jul 2013 20:00:00" (the form the QA console writes; read as UTC). An unset or
 * unreadable value gives 0.
 */
public class StringToEpochMap {
	private static final String DATE_FORMAT = "d MMM yyyy HH:mm:ss";

	private final Object row;
	private final List<String> fieldNames;
	private final Map<String, String> parsedText = new HashMap<String, String>();
	private final Map<String, Long> parsedValue = new HashMap<String, Long>();

	public StringToEpochMap(Object row, String... fieldNames) {
		this.row = row;
		this.fieldNames = Arrays.asList(fieldNames);
	}

	public synchronized long getValue(String fieldName) {
		if (!fieldNames.contains(fieldName))
			return 0;
		String text = readField(fieldName);
		if (text == null || text.trim().length() == 0)
			return 0;
		text = text.trim();
		if (text.equals(parsedText.get(fieldName)))
			return parsedValue.get(fieldName);
		long value = parse(text);
		parsedText.put(fieldName, text);
		parsedValue.put(fieldName, value);
		return value;
	}

	private String readField(String fieldName) {
		try {
			Field field = row.getClass().getField(fieldName);
			Object value = field.get(row);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}

	private static long parse(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			// a date
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.parse(text).getTime() / 1000L;
		} catch (Exception e) {
			return 0;
		}
	}
}
