package com.galnovik.wireless.eastlake.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypeUtil {
	private static final Pattern MS_DATE = Pattern.compile("/Date\\((-?\\d+)");

	/** Sets every null String field of the object (and of its superclasses) to "". */
	public static void HandlerStringField(Object o) {
		for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (f.getType() != String.class || Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					continue;
				}
				try {
					f.setAccessible(true);
					if (f.get(o) == null) {
						f.set(o, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The number in the text; 0 for null, "" or anything unreadable. */
	public static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static float parseFloat(String s) {
		return (float) parseDouble(s);
	}

	/**
	 * A server date-time for display as "yyyy-MM-dd HH:mm:ss": ISO text ("2026-05-01T09:30:00.123")
	 * loses its T, fraction and zone; "/Date(ms)/" is formatted. Never null ("" for none).
	 */
	public static String parseSqlDateTime(String s) {
		if (s == null || s.equals("null")) {
			return "";
		}
		Matcher m = MS_DATE.matcher(s);
		if (m.find()) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
					.format(new Date(Long.parseLong(m.group(1))));
		}
		return s.trim().replace('T', ' ')
				.replaceFirst("(\\d{1,2}:\\d{2}(:\\d{2})?)(\\.\\d+)?(Z|[+-]\\d{2}:?\\d{2})?$", "$1");
	}
}
