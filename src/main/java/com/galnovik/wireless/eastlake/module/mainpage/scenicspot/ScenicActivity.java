/*
 * Shows a page-by-page list of scenic areas near the app's stored coordinate. onCreate reads the
 * coordinate, sets up the list and requests page 0 with a dialog. Each pull-up posts a delayed
 * handler message that moves to the next page and requests it without a dialog. Both requests name
 * initScenic as their callback, and it parses the ReturnValue array into ScenicArea objects. Those
 * objects are appended to scenicAreaList, the same list the adapter displays.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Ticket;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshBase;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Latitude and longitude are read once in onCreate, and every page URL is rebuilt from them,
	 * so all pages use the position from when the screen opened.
	 */
	private double la;
	private double lo;
	private ArrayList<ScenicArea> scenicAreaList = new ArrayList<ScenicArea>();
	private ArrayList<Ticket> tickets = new ArrayList<Ticket>();
	private ScenicListAdapter scenicListAdapter;
	private PullToRefreshListView lv_sceniclist;
	private String scenicUrl = "";
	/**
	 * Zero-based page number, raised before each next-page request; initScenic only accepts a
	 * response whose URL matches the current pIndex, so only the latest requested page is used.
	 */
	private int pIndex = 0;
	private int pSize = 10;
	private int flag = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scenic_list);

		// The coordinate must be read before doRequest, because every request URL is built from lo
		// and la.
		lo = KApplication.aMapCoordinate.getdLongitude();
		la = KApplication.aMapCoordinate.getdLatitude();
		scenicUrl = UrlSource.getCityList(lo, la, pIndex, pSize, flag);
		initTitle();
		initView();
		doRequest();
	}
	
	
	/**
	 * Defers loading: a pull-up posts message 0 one second later, and only that message triggers
	 * upToMore.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The page index is raised before the URL is built, so pull-ups go 1, 2, 3 and so on; the
	 * string "initScenic" names the callback method, so renaming it breaks the response path.
	 */
	private void upToMore(){
		pIndex++;
		sendRequest(UrlSource.getCityList(lo, la, pIndex, pSize, flag), null, "initScenic");
	}
	
	public void doRequest() {
		sendRequestWithDialog(UrlSource.getCityList(lo, la, pIndex, pSize, flag), null, "initScenic");
	}

	/**
	 * Result 1 parses and appends the page and Result 0 shows a failure toast. A null result or a
	 * URL for another page shows the network toast. Both that case and a parse exception end the
	 * refresh indicator.
	 */
	public void initScenic(String url, JSONObject result, AjaxStatus stat) {
		Log.v("result", result + "");
		if (url.equals(UrlSource.getCityList(lo, la, pIndex, pSize, flag)) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				lv_sceniclist.onRefreshComplete();
			}
		} else {
			MakeToast("网络不给力");
			lv_sceniclist.onRefreshComplete();
		}
	}
	
	/**
	 * Rows are appended and never cleared, so pages build up in order. Distance is read as a
	 * double and stored as text, so 1234.5 becomes "1234.5". An empty array means no more pages
	 * and shows the up_to_end toast.
	 */
	public synchronized void updatedata(JSONArray jsonArray) throws JSONException {
		if (jsonArray.length()!=0) {
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				ScenicArea childItem = new ScenicArea();
					childItem.s_ID = childobject.getString("ID");
					childItem.s_CnName = childobject.getString("CnName");
					childItem.s_Distance = String
							.valueOf(childobject.getDouble("Distance"));
					childItem.s_ScenicStar=childobject.getString("ScenicStar");
					childItem.s_UrlReduce = childobject.getString("UrlReduce");
				scenicAreaList.add(childItem);
			}
			scenicListAdapter.notifyDataSetChanged();
			lv_sceniclist.onRefreshComplete();
		}else{
			MakeToast(getString(R.string.up_to_end));
			lv_sceniclist.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Navigateleft) {
			finish();
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("景区");
	}

	private void initView() {
		lv_sceniclist = (PullToRefreshListView) findViewById(R.id.lv_sceniclist);
		// Only pulling from the end starts a refresh, which is why the pull-down handler below is
		// empty.
		lv_sceniclist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scenicListAdapter = new ScenicListAdapter(this, scenicAreaList);
		lv_sceniclist.setAdapter(scenicListAdapter);
		lv_sceniclist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});

	}
}
