// Stand-in for the AMap location SDK 1.x LocationManagerProxy. A device stand-in: fixes come from
// Android's own LocationManager (GPS provider), are converted from GPS (WGS-84) to AMap (GCJ-02)
// degrees and handed to the AMapLocationListener. A minTime of -1 asks for one fix only; a fix the
// device already holds answers at once.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.CoordinateConvert;

import java.util.HashMap;
import java.util.Map;

/**
 * Relays Android GPS fixes to AMap listeners, shifted to AMap degrees.
 */
public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> relays = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		final boolean once = minTime < 0;
		LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				if (relays.get(listener) != this) {
					return;
				}
				if (once) {
					removeUpdates(listener);
				}
				listener.onLocationChanged(toAMap(fix));
			}
		};
		removeUpdates(listener);
		relays.put(listener, relay);
		try {
			// Always the GPS provider: the provider argument is ignored here, whereas the AMap SDK
			// locates with the provider it is given, such as its network one.
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(minTime, 0), minDistance, relay, Looper.getMainLooper());
			final Location known = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (known != null) {
				new Handler(Looper.getMainLooper()).post(() -> relay.onLocationChanged(known));
			}
		} catch (SecurityException e) {
			relays.remove(listener);
			Location none = new Location(LocationManager.GPS_PROVIDER);
			new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(new AMapLocation(none, 12)));
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	public void destory() {
		for (LocationListener relay : relays.values()) {
			manager.removeUpdates(relay);
		}
		relays.clear();
	}

	private static AMapLocation toAMap(Location fix) {
		Location l = new Location(fix);
		double[] p = CoordinateConvert.gpsToAMap(fix.getLatitude(), fix.getLongitude());
		l.setLatitude(p[0]);
		l.setLongitude(p[1]);
		return new AMapLocation(l, 0);
	}
}
