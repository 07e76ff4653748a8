// Stand-in for the AMap location SDK 1.x AMapLocation: a fix in AMap (GCJ-02) degrees with its
// error state (0 = a good fix).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private final AMapLocException exception;

	public AMapLocation(Location l, int errorCode) {
		super(l);
		exception = new AMapLocException(errorCode);
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
