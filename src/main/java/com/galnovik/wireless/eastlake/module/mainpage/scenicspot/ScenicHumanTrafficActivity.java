/*
 * Shows how crowded one scenic area is right now. The area name comes from the intent and is
 * normalised. initView writes fixed maximum figures for that name into shuishi_max and ri_max.
 * getTotalPeopleNum then requests today's figures for all parks. The callback parses them, and
 * setdata draws the first park whose name contains the normalised name. setSingleData reads
 * shuishi_max back as the denominator, so initView must run before the response arrives.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.ScenicSpotBuiness;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.util.RoundProgressBarTwo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScenicHumanTrafficActivity extends BaseActivity implements
		View.OnClickListener {
	private List<ScenicSpotBuiness> mListScenicSpotBuinesses = new ArrayList<>();
	private String scenicname;
	private RoundProgressBarTwo singleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenic_human_traffic);
		scenicname = getIntent().getStringExtra("ScenicName");
		if (scenicname != null) {
			// Removes "东湖" and maps any name containing 吹笛景区 to 马鞍山森林公园, so it matches the 马鞍山
			// branch in initView and the ParkName substrings.
			scenicname = scenicname.replace("东湖", "");
			if (scenicname.contains("吹笛景区")) {
				scenicname = "马鞍山森林公园";
			}
		}

		initView();
		getTotalPeopleNum();
	}

	private void initView() {
		mQ.id(R.id.tab2_people_back).clicked(this);
		singleBar = (RoundProgressBarTwo) findViewById(R.id.singleBar);
		// A name matching none of these branches leaves shuishi_max with its layout text, which
		// setSingleData then parses.
		if (scenicname.contains("磨山")) {
			// 磨山景区
			mQ.id(R.id.shuishi_max).text("31433");
			mQ.id(R.id.ri_max).text("94300");
		} else if (scenicname.contains("听涛")) {
			// 听涛景区
			mQ.id(R.id.shuishi_max).text("36285");
			mQ.id(R.id.ri_max).text("108855");
		} else if (scenicname.contains("落雁")) {
			// 落雁景区
			mQ.id(R.id.shuishi_max).text("10606");
			mQ.id(R.id.ri_max).text("21212");
		} else if (scenicname.contains("马鞍山")) {
			// 马鞍山景区
			mQ.id(R.id.shuishi_max).text("8600");
			mQ.id(R.id.ri_max).text("17000");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab2_people_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void getTotalPeopleNum() {
		// The request date is today on the device clock, formatted as yyyy-MM-dd.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 可以方便地修改日期格式
		String currentDate = dateFormat.format(new Date());
		String url = UrlSource.getTotalPeopleNum("", currentDate);
		sendRequestWithDialog(url, null, "getTotalPeopleNumResult");
	}

	public void getTotalPeopleNumResult(String url, JSONObject result,
			AjaxStatus stat) {
		if (result == null) {
			return;
		}
		try {
			// The list is cleared before each parse, so a later response replaces an earlier one.
			// If parsing fails partway, the rows already parsed are still drawn by the finally
			// block.
			mListScenicSpotBuinesses.clear();
			JSONArray jsonArray = result.getJSONArray("ReturnValue");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				ScenicSpotBuiness buiness = new ScenicSpotBuiness();
				buiness.CheckCount = jsonObject.getString("CheckCount");
				buiness.ParkName = jsonObject.getString("ParkName");
				buiness.UseTime = jsonObject.getString("UseTime");
				buiness.LeaveCount = jsonObject.getString("LeaveCount");
				mListScenicSpotBuinesses.add(buiness);
			}
		} catch (Exception e) {
			// show whatever was parsed before the error
		} finally {
			setdata(mListScenicSpotBuinesses);
		}

	}

	/**
	 * ParkName values are concatenated only up to the first match, where the loop breaks. If no
	 * park contains the name, or the list is empty, the bar shows 0 with 无数据 and the status is
	 * hidden.
	 */
	public void setdata(List<ScenicSpotBuiness> list) {
		String allscenic = "";
		for (int i = 0; i < list.size(); i++) {
			allscenic += list.get(i).ParkName;
			if (list.get(i).ParkName.contains(scenicname)) {
				setSingleData(list.get(i));
				break;
			}
		}
		if (!allscenic.contains(scenicname)) {

			singleBar.setProgress(0);
			singleBar.setWord("无数据");
			mQ.id(R.id.single_statue).visibility(View.INVISIBLE);
		}
	}

	public void setSingleData(ScenicSpotBuiness data) {
		// Visitors now in the park are CheckCount minus LeaveCount, with empty values counting as
		// 0. For example, 15000 in and 3000 out against a maximum of 31433 gives 12000/31433 ≈
		// 0.382, so the bar shows 38 and the status is 宽裕.
		float ssmaxf = Float.parseFloat(mQ.id(R.id.shuishi_max).getText().toString());
		int count = Integer.parseInt(zeroIfEmpty(data.CheckCount))
				- Integer.parseInt(zeroIfEmpty(data.LeaveCount));
		float progress = (float) count / ssmaxf;
		int intprogress = (int) (progress * 100);

		singleBar.setMax(100);
		singleBar.setWord(count + "");
		singleBar.setProgress(intprogress);
		setStatue(progress, R.id.single_statue);
	}

	/**
	 * Each band also sets its own background drawable. A progress above 1 still falls in the 拥挤
	 * band.
	 */
	public void setStatue(float progress, int id) {
		String statue = "";
		// Below 0.5 is 宽裕, 0.5 up to 0.8 is 较舒适, and 0.8 or above is 拥挤.
		if (progress < 0.5) {
			statue = "宽裕";
			mQ.id(id).background(R.drawable.tianqi_ll_gr);
		} else if (progress >= 0.5 && progress < 0.8) {
			statue = "较舒适";
			mQ.id(id).background(R.drawable.pmtwo_bg);
		} else if (progress >= 0.8) {
			statue = "拥挤";
			mQ.id(id).background(R.drawable.pmthree_bg);
		}
		mQ.id(id).visibility(View.VISIBLE);
		mQ.id(id).text(statue);
	}

	/**
	 * Maps null, the literal "null" and empty text to "0", so Integer.parseInt in setSingleData
	 * does not throw on those values.
	 */
	public String zeroIfEmpty(String str) {
		if (str == null || str.equals("null") || str.equals("")) {
			return "0";
		} else {
			return str;
		}

	}
}
