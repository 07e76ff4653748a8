package com.galnovik.wireless.eastlake;

import android.util.Log;

/** Debug log: the tag is the class set by the last loadTag. */
public class Debug {
	private static String s_tag = "eastlake";

	public static void loadTag(Class<?> c) {
		s_tag = c.getSimpleName();
	}

	/** Logs fmt, formatted with args when there are any. */
	public static void E(String fmt, Object... args) {
		String msg = fmt;
		if (args != null && args.length > 0) {
			try {
				msg = String.format(fmt, args);
			} catch (RuntimeException e) {
				msg = fmt;
			}
		}
		Log.e(s_tag, String.valueOf(msg));
	}
}
