package com.galnovik.wireless.eastlake.entity;

/** Visitor counts of one park (keys CheckCount, ParkName, UseTime, LeaveCount). */
public class ScenicSpotBuiness {
	public String CheckCount = "";
	public String ParkName = "";
	public String UseTime = "";
	public String LeaveCount = "";
}
