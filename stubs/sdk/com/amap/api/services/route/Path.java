// Stand-in for the AMap search SDK's route Path: here a straight line between the two points of
// the search, with its length (metres) and a travel time at the mode's speed (seconds).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class Path {
	private final List<LatLonPoint> polyline;
	private final float distance;
	private final long duration;

	Path(LatLonPoint from, LatLonPoint to, double metresPerSecond) {
		polyline = Arrays.asList(from, to);
		double la1 = Math.toRadians(from.getLatitude()), la2 = Math.toRadians(to.getLatitude());
		double dLa = la2 - la1, dLo = Math.toRadians(to.getLongitude() - from.getLongitude());
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		distance = (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
		duration = Math.round(distance / metresPerSecond);
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	/** The points of the path, start to end (the overlays draw them). */
	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
