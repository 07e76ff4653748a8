// Stand-in for the AMap search SDK's WalkRouteResult.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkRouteResult extends RouteResult {
	private final List<WalkPath> paths;

	WalkRouteResult(LatLonPoint from, LatLonPoint to, List<WalkPath> paths) {
		super(from, to);
		this.paths = paths;
	}

	/**
	 * RouteSearch in this stub passes one straight two-point path here, where the SDK returns the
	 * routes the service planned.
	 */
	public List<WalkPath> getPaths() {
		return paths;
	}
}
