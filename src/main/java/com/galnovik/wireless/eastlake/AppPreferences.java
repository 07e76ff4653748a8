package com.galnovik.wireless.eastlake;

import android.content.SharedPreferences;

/** The app's settings (KApplication.s_preferences). */
public class AppPreferences {
	private final SharedPreferences sp;

	public AppPreferences(SharedPreferences sp) {
		this.sp = sp;
	}

	private String str(String key) {
		return sp.getString(key, "");
	}

	private void put(String key, String value) {
		sp.edit().putString(key, value == null ? "" : value).commit();
	}

	private void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/** "" when nobody is logged in. */
	public String getUserId() {
		return str("UserId");
	}

	public void setUserId(String userId) {
		put("UserId", userId);
	}

	public boolean getAutoVoice() {
		return sp.getBoolean("AutoVoice", false);
	}

	public void setAutoVoice(boolean on) {
		put("AutoVoice", on);
	}

	/** True until the first offline-data sync has been stored. */
	public boolean getFirstLogin() {
		return sp.getBoolean("FirstLogin", true);
	}

	public void setFirstLogin(boolean first) {
		put("FirstLogin", first);
	}

	/** The server's lastUpdateTime of the last stored sync; "" before the first. */
	public String getLastTime() {
		return str("LastTime");
	}

	public void setLastTime(String time) {
		put("LastTime", time);
	}

	/** True once the daily trip reminder has been scheduled. */
	public boolean getRouteAlarm() {
		return sp.getBoolean("RouteAlarm", false);
	}

	public void setRouteAlarm(boolean set) {
		put("RouteAlarm", set);
	}

	/** Cached replies of the home tab's headline (H) and grid (M) news. */
	public String getTab1_news_h() {
		return str("Tab1_news_h");
	}

	public void setTab1_news_h(String json) {
		put("Tab1_news_h", json);
	}

	public String getTab1_news_m() {
		return str("Tab1_news_m");
	}

	public void setTab1_news_m(String json) {
		put("Tab1_news_m", json);
	}

	/** Serial id of the last supplier ticket order. */
	public String getSerialId() {
		return str("serialId");
	}

	public void setSerialId(String id) {
		put("serialId", id);
	}
}
