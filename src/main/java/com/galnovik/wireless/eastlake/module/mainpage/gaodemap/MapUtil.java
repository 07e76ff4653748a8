/*
 * Converts a LatLng between two coordinate systems with closed-form formulas. bd_encrypt perturbs
 * the length and angle of the (longitude, latitude) vector and then adds fixed offsets. bd_decrypt
 * subtracts those offsets first and applies the perturbations with opposite signs.
 */
package com.galnovik.wireless.eastlake.module.mainpage.gaodemap;

import com.amap.api.maps.model.LatLng;

/** AMap (GCJ-02) and Baidu (BD-09) coordinates, one into the other. */
public class MapUtil {
	/**
	 * Scale factor used inside the sine and cosine perturbation terms; it equals PI times 3000
	 * divided by 180.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** GCJ-02 to BD-09. */
	public static LatLng bd_encrypt(LatLng gg) {
		double x = gg.longitude, y = gg.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		// AMap's LatLng takes latitude first, so the sine term becomes latitude and the cosine
		// term becomes longitude.
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/** BD-09 to GCJ-02. */
	public static LatLng bd_decrypt(LatLng bd) {
		double x = bd.longitude - 0.0065, y = bd.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
	}
}
