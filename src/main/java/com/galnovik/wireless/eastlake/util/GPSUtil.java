/*
 * Computes the great-circle distance between two coordinates with the haversine formula on a
 * sphere of mean radius 6371 km.
 */
package com.galnovik.wireless.eastlake.util;

import com.galnovik.wireless.eastlake.entity.Coordinate;

public class GPSUtil {
	private static final double EARTH_RADIUS = 6371000.0;

	/** Great-circle distance in metres. */
	public static double distance(Coordinate a, Coordinate b) {
		double lat1 = Math.toRadians(a.getdLatitude()), lat2 = Math.toRadians(b.getdLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getdLongitude() - a.getdLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Clamping sqrt(h) to 1 keeps asin defined when rounding pushes h just above 1 for
		// near-antipodal points.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
