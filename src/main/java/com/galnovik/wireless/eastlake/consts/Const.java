package com.galnovik.wireless.eastlake.consts;

import android.content.Context;

import java.io.File;

public class Const {
	/** The app's folder (offline packages, voices, images, apk); made by init. */
	public static String APPPATH;
	/** Tab 3 (community) reloads on its next show. */
	public static boolean refreshTZ = false;
	/** Weather condition words (晴, 多云, ...) and display text; "" hides the weather strip. */
	public static String tianqi_status = "";
	public static String tianqi_txt = "";

	/** Called by KApplication.onCreate: sets APPPATH under the app's storage and creates it. */
	public static void init(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "eastlake");
		dir.mkdirs();
		APPPATH = dir.getAbsolutePath();
	}
}
