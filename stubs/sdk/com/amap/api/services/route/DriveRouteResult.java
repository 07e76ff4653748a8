// Stand-in for the AMap search SDK's DriveRouteResult.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult extends RouteResult {
	private final List<DrivePath> paths;

	DriveRouteResult(LatLonPoint from, LatLonPoint to, List<DrivePath> paths) {
		super(from, to);
		this.paths = paths;
	}

	/**
	 * RouteSearch in this stub passes one straight two-point path here, where the SDK returns the
	 * routes the service planned.
	 */
	public List<DrivePath> getPaths() {
		return paths;
	}
}
