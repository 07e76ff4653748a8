// Stand-in for the AMap navi SDK 1.x AMapNaviPath: the calculated route, here straight legs through
// the given points, with its length (metres) and a driving time (seconds, at 30 km/h).
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
	private final List<NaviLatLng> coords;
	private final int length;

	public AMapNaviPath(List<NaviLatLng> coords) {
		this.coords = coords;
		double metres = 0;
		for (int i = 1; i < coords.size(); i++) {
			NaviLatLng a = coords.get(i - 1), b = coords.get(i);
			double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
			double dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
			metres += 2 * 6371000 * Math.asin(Math.sqrt(h));
		}
		length = (int) Math.round(metres);
	}

	public List<NaviLatLng> getCoordList() {
		return coords;
	}

	public int getAllLength() {
		return length;
	}

	public int getAllTime() {
		return (int) Math.round(length / (30 / 3.6));
	}
}
