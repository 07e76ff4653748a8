package com.galnovik.wireless.eastlake.entity;

/** One environment record of a scenic area (TP, AIRION, DB, AIRPRESSURE, TEMPERATURE, HUMIDITY, WINDDIRECTION, WINDSPEED, DATATIME). */
public class Huangjin {
	public String pm = "";
	public String airion = "";
	public String db = "";
	public String airpressure = "";
	public String temperature = "";
	public String humidity = "";
	public String winddirection = "";
	public String windspeed = "";
	public String time = "";
}
