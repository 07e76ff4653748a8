/*
 * Builds the trip tab on the view MainTabActivity already shows. The constructor only wires views
 * and listeners; refresh() does the loading, listing kept trips from mActivity.mDB and asking for
 * recommended page 1. Replies come back through initTuijianXCUrl, which fills tuijianList for the
 * list adapter and copies its titles into the spinner, so a spinner position is an index into
 * tuijianList. Keeping a trip reads the spinner, the start-day text and the reminder box, writes a
 * Route with updateRoute and redraws the kept rows from the database.
 */
package com.galnovik.wireless.eastlake.module.main;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Route;
import com.galnovik.wireless.eastlake.entity.TuijianJourney;
import com.galnovik.wireless.eastlake.module.mainpage.journey.TuijianJourneyListAdapter;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshBase;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The "行程" tab: the user's trips (entity.Route rows in LocalDB, which the daily trip reminder
 * reads) and the recommended trips (GetTravelList, 5 a page from page 1). A recommended trip is
 * kept with a start day and its reminder on or off; a kept trip's reminder can be switched.
 */
public class Tab2NewManager implements View.OnClickListener {

	private static final int PAGE_SIZE = 5;

	private MainTabActivity mActivity;
	private View root;
	private PullToRefreshListView lv_tuijian;
	private LinearLayout ll_my_route;
	private Spinner sp_route;
	private TextView tv_start_day;
	private CheckBox cb_warm;
	private ArrayList<TuijianJourney> tuijianList = new ArrayList<TuijianJourney>();
	private TuijianJourneyListAdapter adapter;
	private ArrayAdapter<String> titles;
	/**
	 * Last recommended page accepted. It moves only when a reply is kept, so a failed or empty
	 * pull-up asks for the same next page again.
	 */
	private int pIndex = 1;
	/**
	 * One pattern both writes and parses the start-day text, so that text always stays in
	 * yyyy-MM-dd form for the picker and for the kept Route.
	 */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

	public Tab2NewManager(MainTabActivity mActivity) {
		this.mActivity = mActivity;
		root = mActivity.getCurrentView();
		ll_my_route = (LinearLayout) root.findViewById(R.id.ll_my_route);
		sp_route = (Spinner) root.findViewById(R.id.sp_route);
		tv_start_day = (TextView) root.findViewById(R.id.tv_start_day);
		cb_warm = (CheckBox) root.findViewById(R.id.cb_warm);
		// The start day defaults to today until the picker changes it.
		tv_start_day.setText(dayFormat.format(new Date()));
		tv_start_day.setOnClickListener(this);
		root.findViewById(R.id.btn_keep_route).setOnClickListener(this);
		// Only initTuijianXCUrl fills this adapter, so the spinner stays empty until the first
		// page arrives.
		titles = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item);
		sp_route.setAdapter(titles);

		lv_tuijian = (PullToRefreshListView) root.findViewById(R.id.lv_tuijian);
		adapter = new TuijianJourneyListAdapter(mActivity, tuijianList);
		lv_tuijian.setAdapter(adapter);
		// Only the pull at the end is enabled and the pull-down callback is empty; reloading from
		// page 1 goes through refresh().
		lv_tuijian.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_tuijian.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last one accepted, e.g. page 3 after pages 1 and 2
				// were kept.
				request(pIndex + 1);
			}
		});
	}

	/** Shows the kept trips again and reloads the recommended trips from the first page. */
	public void refresh() {
		showRoutes();
		request(1);
	}

	/**
	 * The page number travels in the URL, and the reply handler reads it back from there rather
	 * than from pIndex.
	 */
	private void request(int index) {
		mActivity.sendRequest(UrlSource.getTuijianXC(index, PAGE_SIZE), null, "initTuijianXCUrl");
	}

	public void initTuijianXCUrl(String url, JSONObject result, AjaxStatus status) {
		// Stops the pull-up indicator first, so it ends on every outcome, failures included.
		lv_tuijian.onRefreshComplete();
		if (result == null) {
			mActivity.MakeToast(mActivity.getString(R.string.network_error));
			return;
		}
		// Result must be 1 and ReturnValue an array; otherwise the list and pIndex stay as they
		// were.
		if (result.optInt("Result") != 1 || result.optJSONArray("ReturnValue") == null) {
			mActivity.MakeToast("获取失败");
			return;
		}
		// Reads the page from the request URL, so each reply lands on its own page: for a URL
		// holding pIndex=3 the pattern keeps 3. The URL must contain pIndex followed by digits, or
		// parseInt throws.
		int index = Integer.parseInt(url.replaceAll(".*pIndex=(\\d+).*", "$1"));
		JSONArray rows = result.optJSONArray("ReturnValue");
		// An empty later page means the end: toast and keep pIndex. An empty page 1 is still
		// accepted and clears the list.
		if (index > 1 && rows.length() == 0) {
			mActivity.MakeToast(mActivity.getString(R.string.up_to_end));
			return;
		}
		pIndex = index;
		// Page 1 replaces the list; later pages append to it.
		if (index == 1) {
			tuijianList.clear();
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.optJSONObject(i);
			TuijianJourney t = new TuijianJourney();
			t.setId(o.optString("Id"));
			t.setTitle(o.optString("Title"));
			t.setSubTitle(o.optString("SubTitle"));
			t.setImageUrl(o.optString("PicURL"));
			t.setCreateTime(o.optString("CreateTime"));
			t.setDays(o.optString("DaysPaly"));
			t.setContent(o.optString("Content"));
			t.setQty(o.optString("Qty"));
			t.setInfoTypeId(o.optInt("InfoTypeId"));
			t.setLinetag(o.optString("Linetag"));
			t.setIsParticipation(o.optInt("IsParticipation"));
			tuijianList.add(t);
		}
		adapter.notifyDataSetChanged();
		// Titles are rebuilt from the whole list in list order, so spinner position i stays
		// tuijianList index i, which the keep button relies on.
		titles.clear();
		for (TuijianJourney t : tuijianList) {
			titles.add(t.getTitle());
		}
	}

	/** One row per kept trip: name, start day and days, and its reminder switch. */
	private void showRoutes() {
		// Rows are rebuilt from the database on every call, so the shown rows match the stored
		// routes after each change.
		ll_my_route.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		for (final Route route : mActivity.mDB.getRouteList()) {
			View row = inflater.inflate(R.layout.tabs_item_route, ll_my_route, false);
			((TextView) row.findViewById(R.id.tv_route_name)).setText(route.getName());
			((TextView) row.findViewById(R.id.tv_route_day)).setText(
					mActivity.getString(R.string.tabs_route_day, route.getStart_day(), route.getDays()));
			final TextView warm = (TextView) row.findViewById(R.id.tv_route_warm);
			warm.setText(route.getIsWarm() == 1 ? R.string.tabs_warm_on : R.string.tabs_warm_off);
			warm.setBackgroundResource(route.getIsWarm() == 1 ? R.drawable.tabs_switch_on : R.drawable.tabs_switch_off);
			warm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips between 1 and 0, stores it, then redraws every row from the database
					// instead of patching this row.
					route.setIsWarm(route.getIsWarm() == 1 ? 0 : 1);
					mActivity.mDB.updateRoute(route);
					showRoutes();
				}
			});
			ll_my_route.addView(row);
		}
		// The empty-state text shows only when no route row was added.
		root.findViewById(R.id.tv_no_route).setVisibility(ll_my_route.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_day:
			Calendar c = Calendar.getInstance();
			try {
				// Opens the picker on the shown day; if the text does not parse, c stays at today.
				c.setTime(dayFormat.parse(tv_start_day.getText().toString()));
			} catch (Exception e) {
			}
			new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					Calendar chosen = Calendar.getInstance();
					// DatePicker months are 0-based like Calendar's, so they pass straight
					// through.
					chosen.set(year, month, day);
					tv_start_day.setText(dayFormat.format(chosen.getTime()));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_keep_route:
			int i = sp_route.getSelectedItemPosition();
			// Position is -1 when the spinner is empty, e.g. before any recommended page has come
			// in.
			if (i < 0 || i >= tuijianList.size()) {
				mActivity.MakeToast(mActivity.getString(R.string.tabs_choose_route));
				return;
			}
			TuijianJourney t = tuijianList.get(i);
			Route route = new Route();
			route.setId(t.getId());
			route.setName(t.getTitle());
			route.setStart_day(tv_start_day.getText().toString());
			// Days default to 1 and are at least 1: "3 " gives 3, "0" gives 1, and text that is
			// not a number keeps 1.
			int days = 1;
			try {
				days = Math.max(1, Integer.parseInt(t.getDays().trim()));
			} catch (NumberFormatException e) {
			}
			route.setDays(days);
			route.setIsWarm(cb_warm.isChecked() ? 1 : 0);
			// The Route id is the recommended trip's Id; the kept rows are then redrawn from the
			// database.
			mActivity.mDB.updateRoute(route);
			showRoutes();
			mActivity.MakeToast(mActivity.getString(R.string.tabs_route_kept));
			break;
		}
	}
}
