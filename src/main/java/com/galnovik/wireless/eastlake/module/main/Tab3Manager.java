package com.galnovik.wireless.eastlake.module.main;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/** Shell of the community tab (the tabs area writes it); only the members MainTabActivity calls. */
public class Tab3Manager {

	public Tab3Manager(MainTabActivity mActivity) {
	}

	public void refresh() {
	}

	public void initTiezi(String url, JSONObject result, AjaxStatus status) {
	}

	public void initTop6News(String url, JSONObject result, AjaxStatus status) {
	}

	public void initDianzan(String url, JSONObject result, AjaxStatus status) {
	}

	public void initJuBao(String url, JSONObject result, AjaxStatus status) {
	}
}
