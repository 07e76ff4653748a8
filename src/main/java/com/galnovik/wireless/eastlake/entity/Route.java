package com.galnovik.wireless.eastlake.entity;

/** A trip of the user, kept in LocalDB: start day "yyyy-MM-dd", number of days, IsWarm 1 = daily reminder on. */
public class Route {
	private String id = "";
	private String name = "";
	private String start_day = "";
	private int days;
	private int isWarm;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStart_day() {
		return start_day;
	}

	public void setStart_day(String start_day) {
		this.start_day = start_day;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getIsWarm() {
		return isWarm;
	}

	public void setIsWarm(int isWarm) {
		this.isWarm = isWarm;
	}
}
