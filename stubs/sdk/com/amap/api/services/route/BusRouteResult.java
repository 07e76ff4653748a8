// Stand-in for the AMap search SDK's BusRouteResult.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusRouteResult extends RouteResult {
	private final List<BusPath> paths;

	BusRouteResult(LatLonPoint from, LatLonPoint to, List<BusPath> paths) {
		super(from, to);
		this.paths = paths;
	}

	/**
	 * RouteSearch in this stub passes one straight two-point path here, where the SDK returns the
	 * routes the service planned.
	 */
	public List<BusPath> getPaths() {
		return paths;
	}
}
