/*
 * Shows the environmental readings for the scenic area passed in the launching intent. onCreate
 * sets up the title bar and an empty list, then doRequest maps the area name to a station code
 * held in mStationCode and sends a request that names resultGetSensorInfo as its callback. That
 * callback picks the record whose STATCODE equals mStationCode and hands it to initCurrdata, which
 * writes each value with a graded label and colored badge. A second path, initHuanJing then
 * updateHuanJing, fills the list from a differently shaped response whose URL must equal the one
 * stored by initView.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Huangjin;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanjingActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView huanjingList;
	private HuanJingAdapter huanJingAdapter;
	/**
	 * Replaced in doRequest by the object from the intent extra "ScenicArea".
	 */
	private ScenicArea scenicArea = new ScenicArea();
	
	/**
	 * Set in initView and compared with the callback URL in initHuanJing to accept only that
	 * response.
	 */
	private String huanJingUrl = "";
	/**
	 * Written by doRequest before the request goes out and read by resultGetSensorInfo, so the
	 * request must come after the mapping.
	 */
	private String mStationCode = "";
	private String mQuerySearchDate = "";
	private String mCurrentDateTime = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_huanjing);
		
		initView();
		doRequest();
	}
	
	public void doRequest() {
		scenicArea = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
		String scenicName = scenicArea.getName();
		// The tests run in order, so the first matching substring wins. If no name matches, the
		// code keeps its previous value and the request is still sent.
		if (scenicName != null) {
			if (scenicName.contains("磨山")) {
				mStationCode = "ms01";
			} else if (scenicName.contains("听涛")) {
				mStationCode = "tt01";
			} else if (scenicName.contains("落雁")) {
				mStationCode = "ly01";
			} else if (scenicName.contains("吹笛")) {
				mStationCode = "slgy01";
			}
			
			Date date = new Date(System.currentTimeMillis());
			mQuerySearchDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
			// The second pattern keeps only the hour, so 14:37:52 becomes 14:00:00.
			mCurrentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(date);
			// The last argument is the name of the method that receives the response; it must keep
			// the (url, JSONObject, AjaxStatus) signature.
			sendRequestWithDialog(UrlSource.GetEnvironmentCheck(), null, "resultGetSensorInfo");
		}
	}
	
	/**
	 * Scans every record and keeps the last one whose STATCODE matches. A missing key throws
	 * JSONException, which ends the scan, so initCurrdata then gets a partly filled record or the
	 * earlier match. A null response leaves data null.
	 */
	public void resultGetSensorInfo(String url, JSONObject json, AjaxStatus status) {
		Huangjin data = null;
		if (json != null) 
		  try {
			JSONArray jsonReturnValue = json.getJSONArray("ReturnValue");
			if (jsonReturnValue.length() > 0) {
				for (int i = 0; i < jsonReturnValue.length(); i++) {
					JSONObject record = jsonReturnValue.getJSONObject(i);
					if (record.getString("STATCODE").equals(mStationCode)) {
							data = new Huangjin();		
							data.pm = record.getString("TP");		
							data.airion = record.getString("AIRION");		
							data.db = record.getString("DB");		
							data.airpressure = record.getString("AIRPRESSURE");			
							data.temperature = record.getString("TEMPERATURE");			
							data.humidity = record.getString("HUMIDITY");			
							data.winddirection = record.getString("WINDDIRECTION");			
							data.windspeed = record.getString("WINDSPEED");			
							data.time = record.getString("DATATIME");					
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs on success and failure alike, so a null result always ends in the no-data toast.
		initCurrdata(data);
	}
	
	/**
	 * Each reading is shown only if non-empty, and each badge is chosen from numeric bands. The
	 * values must be numeric strings, because Float.parseFloat throws on anything else.
	 */
	public void initCurrdata(Huangjin data) {
		if (data == null) {
			MakeToast("暂无数据!");
		}else {
		 if (data.pm != null && !data.pm.equals("")) {
				
				mQ.id(R.id.tv_pm).text(data.pm+" ug/m³");
				mQ.id(R.id.single_pm_statue).visibility(View.VISIBLE);
				// Example: "42.5" fails the first band (above 35) and matches 35 to 75, giving 良
				// with two_bg. A value below 0 or above 500 matches no band, so the badge is made
				// visible but gets no text or background here.
				float temp_pm = Float.parseFloat(data.pm);
				if (temp_pm >= 0.0f && temp_pm <= 35.0f) {
					mQ.id(R.id.single_pm_statue).text("优");
					mQ.id(R.id.single_pm_statue).background(R.drawable.one_bg);
				}else if (temp_pm >35.0f && temp_pm <= 75.0f) {
					mQ.id(R.id.single_pm_statue).text("良");
					mQ.id(R.id.single_pm_statue).background(R.drawable.two_bg);
				}else if (temp_pm >75.0f && temp_pm <= 115.0f) {
					mQ.id(R.id.single_pm_statue).text("轻度污染");
					mQ.id(R.id.single_pm_statue).background(R.drawable.three_bg);
				}else if (temp_pm >115.0f && temp_pm <= 150.0f) {
					mQ.id(R.id.single_pm_statue).text("中度污染");
					mQ.id(R.id.single_pm_statue).background(R.drawable.four_bg);
				}else if (temp_pm >150.0f && temp_pm <= 250.0f) {
					mQ.id(R.id.single_pm_statue).text("重度污染");
					mQ.id(R.id.single_pm_statue).background(R.drawable.five_bg);
				}else if (temp_pm >250.0f && temp_pm <= 500.0f) {
					mQ.id(R.id.single_pm_statue).text("严重污染");
					mQ.id(R.id.single_pm_statue).background(R.drawable.six_bg);
				}
					
			}
			if (data.airion != null && !data.airion.equals("")) {
				mQ.id(R.id.tv_fylz).text(data.airion+" 个/cm³");
				mQ.id(R.id.single_fylz_statue).visibility(View.VISIBLE);
					
					// Higher ion counts score better, so the backgrounds run from five_bg up to
					// one_bg. Example: 1200 falls in 1000 to 1500 and gives 较清新 with three_bg.
					float temp_fylz = Float.parseFloat(data.airion);
					if (temp_fylz <=500.0f) {
						mQ.id(R.id.single_fylz_statue).text("不清新");
						mQ.id(R.id.single_fylz_statue).background(R.drawable.five_bg);
					}else if ((temp_fylz >500.0f) && (temp_fylz <=1000.0f)) {
						mQ.id(R.id.single_fylz_statue).text("一般");
						mQ.id(R.id.single_fylz_statue).background(R.drawable.four_bg);
					}else if ((temp_fylz >1000.0f) && (temp_fylz <=1500.0f)) {
						mQ.id(R.id.single_fylz_statue).text("较清新");
						mQ.id(R.id.single_fylz_statue).background(R.drawable.three_bg);
					}else if ((temp_fylz >1500.0f) && (temp_fylz <=2000.0f)) {
						mQ.id(R.id.single_fylz_statue).text("清新");
						mQ.id(R.id.single_fylz_statue).background(R.drawable.two_bg);
					}else if ((temp_fylz >2000.0f)) {
						mQ.id(R.id.single_fylz_statue).text("非常清新");
						mQ.id(R.id.single_fylz_statue).background(R.drawable.one_bg);
					}
			}
			if (data.db != null && !data.db.equals("")) {
				mQ.id(R.id.tv_zaosheng).text(data.db+" dB(A)");
				mQ.id(R.id.single_zaosheng_statue).visibility(View.VISIBLE);
					
					// Example: 72 falls in 60 to 80 and gives 正常. The bands cover every number, so
					// the badge always gets a label.
					float temp_zaosheng = Float.parseFloat(data.db);
					if (temp_zaosheng < 60.0f) {
						mQ.id(R.id.single_zaosheng_statue).text("安静");
						mQ.id(R.id.single_zaosheng_statue).background(R.drawable.one_bg);
					}else if (temp_zaosheng >= 60.0f && temp_zaosheng <= 80.0f) {
						mQ.id(R.id.single_zaosheng_statue).text("正常");
						mQ.id(R.id.single_zaosheng_statue).background(R.drawable.two_bg);
					}else if (temp_zaosheng > 80.0f) {
						mQ.id(R.id.single_zaosheng_statue).text("吵闹");
						mQ.id(R.id.single_zaosheng_statue).background(R.drawable.three_bg);
					}
			}
			
			
			// These three lines have no emptiness check. String concatenation turns a null field
			// into the text "null" followed by the unit.
			mQ.id(R.id.tv_qiya).text(data.airpressure+" mmHg");
			mQ.id(R.id.tv_wendu).text(data.temperature+" ℃");
			mQ.id(R.id.tv_shidu).text(data.humidity+" %");
			if (data.humidity != null && !data.humidity.equals("")) {
				mQ.id(R.id.single_shidu_statue).visibility(View.VISIBLE);
					// Example: 85 is above 80 and gives 烦闷 with three_bg. 30 and 80 both count as
					// 舒适.
					float temp_shidu = Float.parseFloat(data.humidity);
					if (temp_shidu < 30.0f) {
						mQ.id(R.id.single_shidu_statue).text("干燥");
						mQ.id(R.id.single_shidu_statue).background(R.drawable.two_bg);
					}else if (temp_shidu >= 30.0f && temp_shidu <= 80.0f) {
						mQ.id(R.id.single_shidu_statue).text("舒适");
						mQ.id(R.id.single_shidu_statue).background(R.drawable.one_bg);
					}else if (temp_shidu > 80.0f) {
						mQ.id(R.id.single_shidu_statue).text("烦闷");
						mQ.id(R.id.single_shidu_statue).background(R.drawable.three_bg);
					}
			}
			
			
			// getwind calls equals on its argument, so winddirection must not be null here.
			mQ.id(R.id.tv_fengxiang).text(getwind(data.winddirection));
			mQ.id(R.id.tv_fengsu).text(data.windspeed+" m/s");
		}
	}
	
	private void initView() {
		huanJingUrl = UrlSource.getSA_HuanJing();
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text(R.string.scenic_huanjing);

		// This list belongs to the initHuanJing path and is separate from the badge views that
		// initCurrdata fills.
		huanjingList = (ListView) findViewById(R.id.huanjing_list);

		// The list starts empty until updateHuanJing replaces the adapter.
		ArrayList<String> huanJing = new ArrayList<String>();

		huanJingAdapter = new HuanJingAdapter(this, huanJing);
		huanjingList.setAdapter(huanJingAdapter);

	}

	/**
	 * Stores the raw response text through KApplication.s_preferences before it is parsed. Result
	 * 1 rebuilds the list and 0 shows a failure toast; any other value does nothing. A wrong URL
	 * or null response gives the network toast.
	 */
	public void initHuanJing(String url, JSONObject res, AjaxStatus stat) {
		Log.e("initHuanJing===============", "" + res);
		if (url.equals(huanJingUrl) && res != null) {
			KApplication.s_preferences.setTab1_news_m(res.toString());
			try {
				int result = res.getInt("Result");
				switch (result) {
				case 1:
					updateHuanJing(res.getJSONObject("ReturnValue") );
					break;
				case 0:
					MakeToast("获取失败");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			MakeToast("网络不给力");
	}

	/**
	 * Builds eight "label=value" rows in a fixed order. For example, pm "42" becomes "PM2.5=42".
	 * Any missing key throws before the adapter is replaced, so the old list stays on screen.
	 */
	public synchronized void updateHuanJing(JSONObject object)
			throws JSONException {
		ArrayList<String> huanJing = new ArrayList<String>();

		huanJing.add("PM2.5="+object.getString("pm"));
		huanJing.add("负氧离子="+object.getString("fl"));
		huanJing.add("噪声="+object.getString("zs"));
		huanJing.add("气压="+object.getString("qy"));
		huanJing.add("温度="+object.getString("wd"));
		huanJing.add("湿度="+object.getString("sd"));
		huanJing.add("风向="+object.getString("fx"));
		huanJing.add("风速="+object.getString("fs"));

		huanJingAdapter = new HuanJingAdapter(this, huanJing);
		huanjingList.setAdapter(huanJingAdapter);
		huanJingAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The four compass points match only the exact strings "0", "360", "90", "180" and "270".
	 * Anything else is parsed and put in an open quadrant. Example: "45" gives 东北. "90.0" misses
	 * the exact match, parses to 90, fits no open range, and returns an empty result.
	 */
	public String getwind(String wind){
		String result="";
		if((wind.equals("0"))||wind.equals("360"))
		result="北";
		else if((wind.equals("90"))){
			result="东";
		}
		else if(wind.equals("180")){
			result="南";
		}
		else if(wind.equals("270")){
			result="西";
		}
		else{
		// An empty string becomes 0, which fits no quadrant, so an empty direction gives an empty
		// label instead of a parse error.
		if(wind.equals("")){
			wind="0";
		}
		float degrees =Float.parseFloat(wind);
	      if((degrees>0)&&(degrees<90))  
	          result="东北";  
	       else if((degrees>90)&&(degrees<180))  
	          result="东南";  
	       else if((degrees>180)&&(degrees<270))  
	         result="西南";  
	       else if((degrees>270)&&(degrees<360))  
	         result="西北"; 
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button in the title bar closes the screen.
		case R.id.Navigateleft:
			finish();
			break;

		default:
			break;
		}
	}

}
