// Stand-in for the AMap location SDK 1.x CoordinateConvert: GPS (WGS-84) degrees to AMap
// (GCJ-02) degrees, by the published offset formula; points outside China are left as they are.
package com.amap.api.location.core;

public class CoordinateConvert {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static GeoPoint fromGpsToAMap(double lat, double lon) {
		double[] p = gpsToAMap(lat, lon);
		return new GeoPoint((int) Math.round(p[0] * 1E6), (int) Math.round(p[1] * 1E6));
	}

	/** {lat, lon} in GCJ-02; used by the location stand-in too. */
	public static double[] gpsToAMap(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lat, lon };
		}
		double x = lon - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ wave(x, y, 160.0, 320.0, 12.0, 30.0);
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ wave(x, x, 150.0, 300.0, 12.0, 30.0);
		double rad = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(rad) * Math.sin(rad);
		double sqrtMagic = Math.sqrt(magic);
		dLat = dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = dLon * 180.0 / (A / sqrtMagic * Math.cos(rad) * Math.PI);
		return new double[] { lat + dLat, lon + dLon };
	}

	private static double wave(double x, double v, double c1, double c2, double d1, double d2) {
		double pi = Math.PI;
		return (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0
				+ (20.0 * Math.sin(v * pi) + 40.0 * Math.sin(v / 3.0 * pi)) * 2.0 / 3.0
				+ (c1 * Math.sin(v / d1 * pi) + c2 * Math.sin(v * pi / d2)) * 2.0 / 3.0;
	}
}
