// Stand-in for the AMap maps SDK's Polyline (a line the map holds).
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
	private final PolylineOptions options;
	private final Marker.Host host;

	public Polyline(PolylineOptions options, Marker.Host host) {
		this.options = options;
		this.host = host;
	}

	public List<LatLng> getPoints() {
		return options.getPoints();
	}

	public void remove() {
		host.remove(this);
	}
}
