package com.galnovik.wireless.eastlake.entity;

/** A point as longitude and latitude in degrees. */
public class Coordinate {
	private double dLongitude;
	private double dLatitude;

	public Coordinate(double lon, double lat) {
		this.dLongitude = lon;
		this.dLatitude = lat;
	}

	public double getdLongitude() {
		return dLongitude;
	}

	public double getdLatitude() {
		return dLatitude;
	}
}
