// Stand-in for the AMap maps SDK's BitmapDescriptor (a marker picture; here a drawable resource).
package com.amap.api.maps.model;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
