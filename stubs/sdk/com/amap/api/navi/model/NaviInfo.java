// Stand-in for the AMap navi SDK 1.x NaviInfo: what is left of the route.
package com.amap.api.navi.model;

public class NaviInfo {
	private final int retainDistance;
	private final int retainTime;

	public NaviInfo(int retainDistance, int retainTime) {
		this.retainDistance = retainDistance;
		this.retainTime = retainTime;
	}

	public int getPathRetainDistance() {
		return retainDistance;
	}

	public int getPathRetainTime() {
		return retainTime;
	}
}
