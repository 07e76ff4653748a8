package com.galnovik.wireless.eastlake.module.base;

import android.content.Intent;
import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.module.main.MainTabActivity;

import org.json.JSONObject;

/**
 * The launcher's splash: fetches today's weather (Const.tianqi_status / tianqi_txt, shown by tab 1
 * and the city overview), then opens the main screen.
 */
public class LoadingActivity extends BaseActivity {

	private String weatherUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_loading);
		weatherUrl = UrlSource.getWeather();
		sendRequest(weatherUrl, null, "initWeather");
	}

	public void initWeather(String url, JSONObject result, AjaxStatus status) {
		if (!url.equals(weatherUrl))
			return;
		// Without an answer the weather strip stays hidden (empty status).
		JSONObject data = result == null ? null : result.optJSONObject("data");
		if (data != null && data.optJSONArray("forecast") != null && data.optJSONArray("forecast").length() > 0) {
			JSONObject today = data.optJSONArray("forecast").optJSONObject(0);
			Const.tianqi_status = today.optString("type");
			Const.tianqi_txt = data.optString("city") + " " + temperature(today.optString("low")) + "~"
					+ temperature(today.optString("high"));
		}
		startActivity(new Intent(this, MainTabActivity.class));
		finish();
	}

	/** "低温 16℃" gives "16℃". */
	private static String temperature(String s) {
		return s.replaceAll("^[^-\\d]+", "");
	}
}
