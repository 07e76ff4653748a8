/*
 * Feeds GPS fixes into the shared static fields KApplication.currentCoordinate and currentbearing,
 * which other code reads. A new listener first seeds them from the last known fix, then registers
 * for updates on the main looper, so onLocationChanged runs on the UI thread. The static helpers
 * check the GPS provider and open its settings.
 */
package com.galnovik.wireless.eastlake.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.entity.Coordinate;

/** Keeps KApplication.currentCoordinate and currentbearing from the GPS. */
public class GPSListener implements LocationListener {

	/**
	 * Without location permission the SecurityException is caught and printed, so no updates are
	 * registered and the shared fields keep their old values.
	 */
	public GPSListener(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				onLocationChanged(last);
			}
			// Asks for a fix about every 1000 ms with a minimum distance of 0, so even small moves
			// are reported.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public static boolean isGPSOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** Opens the system's location settings, where the user turns GPS on. */
	public static void openGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		KApplication.currentCoordinate = new Coordinate(location.getLongitude(),
				location.getLatitude());
		// A fix without a bearing leaves the previous bearing in place instead of resetting it.
		if (location.hasBearing()) {
			KApplication.currentbearing = location.getBearing();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
