package com.galnovik.wireless.eastlake;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.entity.Coordinate;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KApplication extends Application {
	private static Context s_context;
	public static AppPreferences s_preferences;
	/** Per-scenic-area values ("<id>BrowseCount", "<id>Distance", ...) and download progress. */
	public static SharedPreferences sharedPreferences;
	/** "en" or "fr" when the device's locale has that language, else "zh". */
	public static String language = "zh";
	/** GPS position (WGS-84) and bearing in degrees, kept by GPSListener; 0 until known. */
	public static Coordinate currentCoordinate;
	public static float currentbearing;
	/** Network position: Baidu (BD-09) and AMap (GCJ-02) coordinates; 0 until known. */
	public static Coordinate aMapCoordinate;
	public static Coordinate aMapCoordinategaode;
	public static ExecutorService mDownloadExecutorService;
	public static boolean isNeedRefreshOrderList = false;
	public static boolean iscanback = true;
	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		s_context = this;
		sharedPreferences = getSharedPreferences("eastlake", MODE_PRIVATE);
		s_preferences = new AppPreferences(getSharedPreferences("settings", MODE_PRIVATE));
		String device = getResources().getConfiguration().locale.getLanguage();
		language = device.equals("en") || device.equals("fr") ? device : "zh";
		currentCoordinate = new Coordinate(0, 0);
		currentbearing = 0;
		aMapCoordinate = new Coordinate(0, 0);
		aMapCoordinategaode = new Coordinate(0, 0);
		isNeedRefreshOrderList = false;
		iscanback = true;
		if (mDownloadExecutorService == null) {
			mDownloadExecutorService = Executors.newFixedThreadPool(2);
		}
		Const.init(this);
	}

	public static Context getContext() {
		return s_context;
	}

	/** The panorama engine's key check. */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) {
				Log.e("KApplication", "panorama key check failed: " + iError);
			}
		}
	}
}
