/*
 * Logs at error level; String.valueOf turns a null message into the text "null".
 */
package com.galnovik.wireless.eastlake.util;

import android.util.Log;

public class Lg {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
