// Stand-in for the AMap search SDK's route Path: here a straight line between the two points of
// the search.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class Path {
	private final List<LatLonPoint> polyline;

	Path(LatLonPoint from, LatLonPoint to) {
		polyline = Arrays.asList(from, to);
	}

	/** The points of the path, start to end (the overlays draw them). */
	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
