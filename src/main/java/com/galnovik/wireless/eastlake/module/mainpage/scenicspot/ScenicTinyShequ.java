/*
 * Shows the posts of one scenic area in a list that grows page by page as the user pulls up.
 * request sends a page query carrying the area id and the current user id. initTiezi hands each
 * reply to Tab3Manager.addTiezi, which updates the shared tieziList and returns the page index
 * kept in pIndex. Failed likes, successful reports and returns from request code 11 all call
 * request(0).
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Tiezi;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.main.Tab3Manager;
import com.galnovik.wireless.eastlake.module.mainpage.community.TieziListAdapter;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshBase;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The community posts of one scenic area (extras "type" = 1 for TieziListAdapter, "ScenicAreaId"),
 * 10 a page from page 0. Like and report replies come back here, as does request code 11 (login
 * or post details), after which the list reloads.
 */
public class ScenicTinyShequ extends BaseActivity {

	private static final int PAGE_SIZE = 10;

	private String scenicAreaId;
	private PullToRefreshListView lv_tiezi;
	private ArrayList<Tiezi> tieziList = new ArrayList<Tiezi>();
	private TieziListAdapter adapter;
	/**
	 * Last page index reported by Tab3Manager.addTiezi; a pull-up asks for pIndex + 1.
	 */
	private int pIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_scenic_shequ);
		scenicAreaId = getIntent().getStringExtra("ScenicAreaId");
		((TextView) findViewById(R.id.NavigateTitle)).setText(R.string.tabs_shequ_title);
		findViewById(R.id.Navigateleft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_tiezi = (PullToRefreshListView) findViewById(R.id.lv_tiezi);
		adapter = new TieziListAdapter(this, tieziList, getIntent().getIntExtra("type", 1));
		lv_tiezi.setAdapter(adapter);
		// With PULL_FROM_END, loads come from pulling at the list's end, which onPullUpToRefresh
		// handles.
		lv_tiezi.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_tiezi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				request(pIndex + 1);
			}
		});
		request(0);
	}

	private void request(int index) {
		sendRequest(UrlSource.getTieziByArea(index, PAGE_SIZE, scenicAreaId, KApplication.s_preferences.getUserId()),
				null, "initTiezi");
	}

	/**
	 * Ends the refresh indicator before anything else. It then lets addTiezi merge the reply into
	 * tieziList and return the page index. The adapter is told only afterwards, because it reads
	 * that same list.
	 */
	public void initTiezi(String url, JSONObject result, AjaxStatus status) {
		lv_tiezi.onRefreshComplete();
		pIndex = Tab3Manager.addTiezi(this, url, result, tieziList, pIndex);
		adapter.notifyDataSetChanged();
	}

	public void initDianzan(String url, JSONObject result, AjaxStatus status) {
		// Any reply other than Result 1, or no reply at all, counts as a failed like: the user
		// gets a toast, then the list reloads from page 0. A successful like changes nothing here.
		if (result == null || result.optInt("Result") != 1) {
			MakeToast(getString(R.string.tabs_praise_failed));
			request(0);
		}
	}

	public void initJuBao(String url, JSONObject result, AjaxStatus status) {
		// No reply shows the network error. Result 1 confirms the report and reloads from page 0.
		// Any other result shows the server's ReturnValue text.
		if (result == null) {
			MakeToast(getString(R.string.network_error));
		} else if (result.optInt("Result") == 1) {
			MakeToast(getString(R.string.tabs_report_done));
			request(0);
		} else {
			MakeToast(result.optString("ReturnValue"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == RESULT_OK) {
			request(0);
		}
	}
}
