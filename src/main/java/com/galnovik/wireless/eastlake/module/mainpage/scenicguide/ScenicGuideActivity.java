/*
 * Lists the spots of the scenic area passed in as "ScenicArea". The list shows locally stored
 * spots first and asks the server only when there are none. show replaces the contents of spots,
 * which SpotAdapter reads directly, and toggles the empty view. Each row loads its picture through
 * ImageDownloadPool, and a tap opens ScenicspotDetailActivity with that spot.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicguide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicspotDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The online guide of a scenic area (config "o"): its spots with pictures, from the local data,
 * else from the server (Scenics/GetScenicPortBySid). A spot opens its detail.
 */
public class ScenicGuideActivity extends BaseActivity implements View.OnClickListener {

	public static final String IMAGE_HOST = "http://img.lakeguide.example:8066";

	/**
	 * Null when the extra is missing. The screen then shows only the empty view and makes no
	 * request.
	 */
	private ScenicArea area;
	/**
	 * Shared by show, SpotAdapter and the click listener, so positions in the list always index
	 * this list.
	 */
	private final ArrayList<ScenicPort> spots = new ArrayList<ScenicPort>();
	private SpotAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.narration_guide);
		area = (ScenicArea) getIntent().getSerializableExtra("ScenicArea");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text(R.string.scenic_spot_tour);
		ListView list = (ListView) findViewById(R.id.narration_guide_list);
		adapter = new SpotAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(ScenicGuideActivity.this, ScenicspotDetailActivity.class)
						.putExtra("ScenicDetail", spots.get(position)));
			}
		});
		if (area == null) {
			show(null);
			return;
		}
		mQ.id(R.id.narration_guide_area).text(area.getName());
		// Local data comes first. If the database has spots for this area, the server is never
		// asked.
		show(mDB.getScenicPortByAreaId(area.s_ID));
		if (spots.isEmpty()) {
			sendRequest(UrlSource.getScenicPortBySid(area.s_ID), null, "initScenicPorts");
		}
	}

	/** {"Result":1,"ReturnValue":[{ID,CnName,Longitude,Latitude,CnIntro,UrlReduce},...]} */
	public void initScenicPorts(String url, JSONObject json, AjaxStatus status) {
		// rows is null when the request failed or Result is not 1.
		JSONArray rows = json == null || json.optInt("Result") != 1 ? null : json.optJSONArray("ReturnValue");
		if (rows == null || rows.length() == 0) {
			return; // the local spots stay
		}
		ArrayList<ScenicPort> list = new ArrayList<ScenicPort>();
		for (int i = 0; i < rows.length(); i++) {
			list.add(new ScenicPort(rows.optJSONObject(i)));
		}
		show(list);
	}

	private void show(ArrayList<ScenicPort> list) {
		// The list is cleared before copying, so a null or empty argument leaves the screen empty
		// and shows the empty view.
		spots.clear();
		if (list != null) {
			spots.addAll(list);
		}
		mQ.id(R.id.narration_guide_empty).visibility(spots.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Navigateleft) {
			finish();
		}
	}

	/**
	 * Prefers the reduced URL, then the first small image URL. It returns an empty string when
	 * neither exists, and getView then skips the download.
	 */
	private static String picture(ScenicPort p) {
		if (!TextUtils.isEmpty(p.s_UrlReduce)) {
			return p.s_UrlReduce;
		}
		return p.s_SmallUrlList.isEmpty() ? "" : p.s_SmallUrlList.get(0);
	}

	private class SpotAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return spots.size();
		}

		@Override
		public Object getItem(int position) {
			return spots.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.narration_guide_item, parent, false);
			}
			ScenicPort p = spots.get(position);
			// Rows prefer getName and getIntro and fall back to the Chinese fields when those are
			// empty.
			String name = p.getName();
			((TextView) convertView.findViewById(R.id.narration_guide_name))
					.setText(TextUtils.isEmpty(name) ? p.s_CnName : name);
			String intro = p.getIntro();
			((TextView) convertView.findViewById(R.id.narration_guide_intro))
					.setText(TextUtils.isEmpty(intro) ? p.s_CnIntro : intro);
			final ImageView image = (ImageView) convertView.findViewById(R.id.narration_guide_image);
			// The placeholder is set first because convertView may be reused and could still show
			// another row's picture.
			image.setImageResource(R.drawable.default_pic);
			String path = picture(p);
			// The tag records which path this view currently wants. The download callback checks
			// it, so a late bitmap for a recycled row is not shown.
			image.setTag(path);
			if (!TextUtils.isEmpty(path)) {
				ImageDownloadPool.getInstance().execute(new ImageTask(
						path.startsWith("http") ? path : IMAGE_HOST + path, new ImageTaskListener() {
					@Override
					public void update(String url, Bitmap bitmap) {
						// endsWith is used because the fetched URL may carry the host prefix while
						// the tag holds only the relative path. Null or recycled bitmaps are
						// ignored, and the placeholder stays.
						if (bitmap != null && !bitmap.isRecycled() && url.endsWith(String.valueOf(image.getTag()))) {
							image.setImageBitmap(bitmap);
						}
					}
				}));
			}
			return convertView;
		}
	}
}
