package com.galnovik.wireless.eastlake.entity;

/**
 * A point that starts the narration of a scenic spot when the visitor comes within getDistance()
 * metres (and, unless getAngle() is -1, heads within 30 degrees of getAngle()). getId() is the
 * spot whose voices play; getDirName() the folder of its offline package under Const.APPPATH.
 */
public class BroadcastSpot {
	private String id;
	private double lon;
	private double lat;
	private double distance;
	private double angle;
	private String dirName;

	public BroadcastSpot(String id, double lon, double lat, double distance, double angle, String dirName) {
		this.id = id;
		this.lon = lon;
		this.lat = lat;
		this.distance = distance;
		this.angle = angle;
		this.dirName = dirName;
	}

	public String getId() {
		return id;
	}

	public double getLon() {
		return lon;
	}

	public double getLat() {
		return lat;
	}

	public double getDistance() {
		return distance;
	}

	public double getAngle() {
		return angle;
	}

	public String getDirName() {
		return dirName;
	}
}
