package com.galnovik.wireless.eastlake.util;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date comparisons for activities and order dates. Dates are read from their numbers in order
 * (year, month, day, then hour, minute, second), so "2026-05-01 09:30:00", "2026/05/01" and
 * "2026年05月01日" all work. A text without a date compares as neither before nor after.
 */
public class DateTimeTool {
	private static final Pattern NUMBER = Pattern.compile("\\d+");

	private static Calendar parse(String s, boolean withTime) {
		if (s == null) {
			return null;
		}
		Matcher m = NUMBER.matcher(s);
		int[] v = new int[6];
		int n = 0;
		try {
			while (n < 6 && m.find()) {
				v[n++] = Integer.parseInt(m.group());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		if (n < 3) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		if (withTime) {
			c.set(v[0], v[1] - 1, v[2], v[3], v[4], v[5]);
		} else {
			c.set(v[0], v[1] - 1, v[2]);
		}
		return c;
	}

	private static Calendar today() {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		return c;
	}

	/** Today is before the date's day (the day has not begun). */
	public static boolean compareNowBeforeDate(String date) {
		Calendar d = parse(date, false);
		return d != null && today().before(d);
	}

	/** Today is after the date's day (the whole day has passed). */
	public static boolean compareNowAfterDate(String date) {
		Calendar d = parse(date, false);
		return d != null && today().after(d);
	}

	/** Now is before the date and time. */
	public static boolean compareNowBeforeDate_(String dateTime) {
		Calendar d = parse(dateTime, true);
		return d != null && Calendar.getInstance().before(d);
	}

	/** Now is after the date and time. */
	public static boolean compareNowAfterDate_(String dateTime) {
		Calendar d = parse(dateTime, true);
		return d != null && Calendar.getInstance().after(d);
	}

	/** True when day a comes after day b (a start after its end); false for the same day. */
	public static boolean compareDate(String a, String b) {
		Calendar ca = parse(a, false), cb = parse(b, false);
		return ca != null && cb != null && ca.after(cb);
	}
}
