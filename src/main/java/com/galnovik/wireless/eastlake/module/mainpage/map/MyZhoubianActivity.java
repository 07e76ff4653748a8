/*
 * Shows nearby places in two steps. onCreate requests the category list, and initTypes fills
 * typeCodes and typeNames in matching order and selects the first category. select builds listUrl
 * from either the scenic area's ID or the application's stored AMap position, then requests it.
 * initList turns the reply into either scenic areas or shops for lv_zhoubian. The shared state is
 * selected, which indexes typeCodes, and listUrl, which identifies the reply currently expected.
 */
package com.galnovik.wireless.eastlake.module.mainpage.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Shop;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.cityguide.CityScenicListAdapter;
import com.galnovik.wireless.eastlake.module.mainpage.food.FoodActivity;
import com.galnovik.wireless.eastlake.module.mainpage.food.FoodListAdapter;
import com.galnovik.wireless.eastlake.module.mainpage.food.FoodListActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周边: "type" 0 around the user's position, 1 around the scenic area of extra "ScenicArea". The
 * categories come from the server (1 scenic spots, 2 food, 4 shopping, 5 entertainment); a tap on
 * one lists what lies within RADIUS, nearest first.
 */
public class MyZhoubianActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final int RADIUS = 5000;
	private int type;
	private ScenicArea area;
	private final ArrayList<Integer> typeCodes = new ArrayList<Integer>();
	private final ArrayList<String> typeNames = new ArrayList<String>();
	/**
	 * Set to -1 until a category is chosen, so no grid cell is highlighted before initTypes runs.
	 */
	private int selected = -1;
	/**
	 * Holds the URL of the latest list request, so initList can match a reply to the current
	 * selection.
	 */
	private String listUrl = "";
	private ListView lv_zhoubian;
	private ArrayAdapter<String> typeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_zhoubian);
		type = getIntent().getIntExtra("type", 0);
		area = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text(type == 1 && area != null ? area.getName() + "周边" : "我的周边");
		mQ.id(R.id.tv_food_list).clicked(this);
		mQ.id(R.id.tv_food_restaurant).clicked(this);
		lv_zhoubian = (ListView) findViewById(R.id.lv_zhoubian);
		// typeAdapter wraps the same typeNames list that initTypes fills, so notifyDataSetChanged
		// is enough to show new names.
		typeAdapter = new ArrayAdapter<String>(this, R.layout.city_type_item, typeNames) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				// Only the cell at the selected index is drawn orange. The other cells use the
				// normal tab text colour.
				v.setTextColor(getResources().getColor(position == selected ? R.color.my_orange : R.color.main_tab_text_n));
				return v;
			}
		};
		GridView gv_type = (GridView) findViewById(R.id.gv_type);
		gv_type.setAdapter(typeAdapter);
		gv_type.setOnItemClickListener(this);
		// Nothing else loads until initTypes succeeds, because select is reached only through
		// initTypes or a grid tap.
		sendRequestWithDialog(UrlSource.getSubTypeList(), null, "initTypes");
	}

	public void initTypes(String url, JSONObject result, AjaxStatus status) {
		// A null result means the request failed. A result whose Result is not 1 means the server
		// refused. In both cases the grid stays empty.
		if (result == null || result.optInt("Result") != 1) {
			MakeToast(result == null ? "网络不给力" : "获取失败");
			return;
		}
		JSONArray items = result.optJSONArray("ReturnValue");
		// A missing ReturnValue array leaves both lists empty, so the select(0) call below is
		// skipped.
		for (int i = 0; items != null && i < items.length(); i++) {
			typeCodes.add(items.optJSONObject(i).optInt("Type"));
			typeNames.add(items.optJSONObject(i).optString("Name"));
		}
		if (!typeCodes.isEmpty()) {
			select(0);
		}
	}

	private void select(int position) {
		selected = position;
		typeAdapter.notifyDataSetChanged();
		// Maps the grid position to the server's type code, for example position 1 becomes
		// typeCodes.get(1).
		int t = typeCodes.get(position);
		// The food shortcuts row is shown only for type code 2.
		mQ.id(R.id.ll_food_more).visibility(t == 2 ? View.VISIBLE : View.GONE);
		// The old list is cleared before the request, so rows from the previous category never
		// show under the new one.
		lv_zhoubian.setAdapter(null);
		// Scenic-area mode needs area to be present. Otherwise the user position is used, and a
		// zero latitude or longitude counts as having no position.
		if (type == 1 && area != null) {
			listUrl = UrlSource.getScenicCircumList(area.getS_ID(), RADIUS, t);
		} else if (KApplication.aMapCoordinate.getdLatitude() == 0
				|| KApplication.aMapCoordinate.getdLongitude() == 0) {
			MakeToast(getString(R.string.city_no_location));
			// Returning here sends no request and leaves listUrl unchanged from the earlier
			// selection.
			return;
		} else {
			listUrl = UrlSource.getUserCircumList(KApplication.aMapCoordinate.getdLongitude(),
					KApplication.aMapCoordinate.getdLatitude(), RADIUS, t);
		}
		sendRequestWithDialog(listUrl, null, "initList");
	}

	public void initList(String url, JSONObject result, AjaxStatus status) {
		// A reply for any URL other than listUrl belongs to an earlier selection, so it is not
		// shown.
		if (!url.equals(listUrl) || result == null) {
			MakeToast("网络不给力");
			return;
		}
		JSONArray items = result.optJSONArray("ReturnValue");
		if (result.optInt("Result") != 1 || items == null) {
			MakeToast("获取失败");
			return;
		}
		// An empty array still falls through, so the list gets an empty adapter after the toast.
		if (items.length() == 0) {
			MakeToast(getString(R.string.city_nothing_near));
		}
		// selected is read now, after the reply arrives. It matches the request because listUrl
		// was checked above.
		int t = typeCodes.get(selected);
		// Type 1 rows are built as ScenicArea objects. Every other type becomes a Shop, and
		// FoodListAdapter receives t so it can render the shop rows.
		if (t == 1) {
			ArrayList<ScenicArea> areas = new ArrayList<ScenicArea>();
			for (int i = 0; i < items.length(); i++) {
				areas.add(new ScenicArea(0, items.optJSONObject(i)));
			}
			lv_zhoubian.setAdapter(new CityScenicListAdapter(this, areas));
			return;
		}
		ArrayList<Shop> shops = new ArrayList<Shop>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			Shop shop = new Shop();
			shop.setId(o.optString("ID"));
			shop.setName(o.optString("CnName"));
			shop.setDistance(o.optDouble("Distance"));
			shop.setUrlReduce(o.optString("UrlReduce"));
			shop.setIntro(o.optString("CnIntro"));
			shops.add(shop);
		}
		lv_zhoubian.setAdapter(new FoodListAdapter(this, shops, t));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap reloads the list even when the same category is tapped again.
		select(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_food_list:
			startActivity(new Intent(this, FoodListActivity.class));
			break;
		case R.id.tv_food_restaurant:
			startActivity(new Intent(this, FoodActivity.class));
			break;
		default:
			finish();
			break;
		}
	}
}
