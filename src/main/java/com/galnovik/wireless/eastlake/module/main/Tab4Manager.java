package com.galnovik.wireless.eastlake.module.main;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/** Shell of the mine tab (the tabs area writes it); only the members MainTabActivity calls. */
public class Tab4Manager {

	public Tab4Manager(MainTabActivity mActivity) {
	}

	public void initView() {
	}

	public void initUserActionCount(String url, JSONObject result, AjaxStatus status) {
	}
}
