package com.galnovik.wireless.eastlake.util;

import java.util.Locale;

public class TextUtil {
	/** True for a non-empty string of digits only. */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("\\d+");
	}

	/** A byte count for display: "512B", "1.5KB", "12.3MB", "1.2GB". */
	public static String getFileSizeText(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		double v = size;
		int i = -1;
		do {
			v /= 1024;
			i++;
		} while (v >= 1024 && i < units.length - 1);
		return String.format(Locale.US, "%.1f%s", v, units[i]);
	}
}
