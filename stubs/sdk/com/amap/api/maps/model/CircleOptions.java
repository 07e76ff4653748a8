// Stand-in for the AMap maps SDK's CircleOptions.
package com.amap.api.maps.model;

/**
 * Stroke colour and width are ignored here.
 */
public class CircleOptions {
	public LatLng center;
	public double radius;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}
}
