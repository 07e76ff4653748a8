package com.galnovik.wireless.eastlake.entity;

/** The weather of the home tab; declared there, its text lives in Const.tianqi_status/tianqi_txt. */
public class Weather {
}
