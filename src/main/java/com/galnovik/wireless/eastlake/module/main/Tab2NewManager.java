package com.galnovik.wireless.eastlake.module.main;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/** Shell of the trips tab (the tabs area writes it); only the members MainTabActivity calls. */
public class Tab2NewManager {

	public Tab2NewManager(MainTabActivity mActivity) {
	}

	public void refresh() {
	}

	public void initTuijianXCUrl(String url, JSONObject result, AjaxStatus status) {
	}
}
