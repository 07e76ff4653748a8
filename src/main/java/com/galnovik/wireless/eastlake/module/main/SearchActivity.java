/*
 * Runs a keyword search of scenic areas around the device's current coordinates and appends the
 * results page by page to a list shown by ScenicListAdapter. A search tap resets the list and the
 * page index, and scrolling to the bottom asks for the next page. Each reply is matched against
 * the last request URL before its rows are added.
 */
package com.galnovik.wireless.eastlake.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicListAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches scenic areas by keyword (GetCityListSearch), nearest first, a page at a time; a row
 * opens the scenic detail.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<ScenicArea> scenicAreaList = new ArrayList<ScenicArea>();
	private ScenicListAdapter adapter;
	private EditText et_keyword;
	private String keyword = "";
	private String searchUrl = "";
	/**
	 * Zero-based page number sent with each request; pSize is the page length of 10 rows.
	 */
	private int pIndex = 0;
	private int pSize = 10;
	/**
	 * True only after a page came back with exactly pSize rows, and false again while the next
	 * page is loading.
	 */
	private boolean hasMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_search);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text(getString(R.string.start_search));
		mQ.id(R.id.start_btn_search).clicked(this);
		et_keyword = (EditText) findViewById(R.id.start_et_keyword);
		ListView lv = (ListView) findViewById(R.id.start_lv_result);
		adapter = new ScenicListAdapter(this, scenicAreaList);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				// The next page is asked for when the last row shows and the last page was full.
				if (hasMore && total > 0 && first + visible >= total) {
					// Cleared before the request so the many scroll events fired in the meantime
					// do not ask for the same page twice.
					hasMore = false;
					pIndex++;
					request();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.start_btn_search:
			keyword = et_keyword.getText().toString().trim();
			if (keyword.length() == 0) {
				MakeToast(getString(R.string.start_search_empty));
				break;
			}
			// The old results are dropped, and shown as gone, before the first page for the new
			// keyword is fetched.
			scenicAreaList.clear();
			adapter.notifyDataSetChanged();
			pIndex = 0;
			request();
			break;
		}
	}

	private void request() {
		try {
			// The keyword is URL-encoded as UTF-8 before it joins the URL, along with the page
			// index and size.
			searchUrl = UrlSource.GetCityListSearch(KApplication.aMapCoordinate.getdLongitude(),
					KApplication.aMapCoordinate.getdLatitude(), URLEncoder.encode(keyword, "UTF-8"), pIndex,
					pSize, 1);
		} catch (java.io.UnsupportedEncodingException e) {
			return;
		}
		sendRequestWithDialog(searchUrl, null, "initSearch");
	}

	public void initSearch(String url, JSONObject result, AjaxStatus status) {
		// A reply for an earlier URL, such as a page from a former keyword, is ignored.
		if (!url.equals(searchUrl))
			return;
		if (result == null) {
			MakeToast(getString(R.string.network_error));
			return;
		}
		JSONArray array = result.optJSONArray("ReturnValue");
		if (result.optInt("Result") != 1 || array == null) {
			// When Result is not 1 or ReturnValue is not an array, ReturnValue is shown as a toast
			// in string form.
			MakeToast(result.optString("ReturnValue"));
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			ScenicArea area = new ScenicArea();
			area.s_ID = o.optString("ID");
			area.s_CnName = o.optString("CnName");
			// A missing Distance becomes 0, stored as the text "0.0".
			area.s_Distance = String.valueOf(o.optDouble("Distance", 0));
			area.s_ScenicStar = o.optString("ScenicStar");
			area.s_UrlReduce = o.optString("UrlReduce");
			scenicAreaList.add(area);
		}
		// A full page of 10 rows allows another load; a page of 7 rows, for example, ends paging.
		hasMore = array.length() == pSize;
		if (scenicAreaList.isEmpty())
			MakeToast(getString(R.string.start_search_none));
		adapter.notifyDataSetChanged();
	}
}
