/*
 * Backs a list of scenic spots and fills each row with the spot's name and its distance, shown in
 * metres or kilometres. The distance is hidden whenever either stored device position has a zero
 * coordinate or the spot has an empty or "0" coordinate.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicguide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.TypeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ScenicspotListAdapter extends BaseAdapter {
	private ArrayList<ScenicPort> dataList = new ArrayList<ScenicPort>();
	private LayoutInflater inflater;
	private Activity activity;

	private MyQuery mQuery;
	private int type;
	private ImageLoader mImageLoader;

	/**
	 * 点击事件监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public ScenicspotListAdapter(Activity activity, ArrayList<ScenicPort> dataList, int type) {
		this.activity = activity;
		// Keeps the caller's list rather than a copy, so changes to it show after
		// notifyDataSetChanged.
		this.dataList = dataList;
		this.type = type;
		inflater = LayoutInflater.from(activity);
		mQuery = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQuery);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ScenicPort data = dataList.get(position);

		// Rows are reused, so every view state below is set again on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scenicspot_listitem, parent, false);
		}

		mQuery.recycle(convertView);
		mQuery.id(R.id.tv_name).text(data.getName());

		// s_Distance is treated as metres, and values above 1000 are divided into km.
		double distance = TypeUtil.parseDouble(data.s_Distance);

		// The pattern gives no leading zero and always two decimals. 1500 becomes 1.50km, 850
		// becomes 850.00m, exactly 1000 stays 1000.00m, and 0.5 becomes .50m.
		DecimalFormat df = new DecimalFormat("#.00");

		if (distance > 1000) {
			mQuery.id(R.id.tv_distance).text(df.format((distance / 1000)) + "km");
		} else {
			mQuery.id(R.id.tv_distance).text(df.format(distance) + "m");
		}

		// 如果定位不成功，距离隐藏
		if (KApplication.aMapCoordinate.getdLatitude() == 0.0f || KApplication.aMapCoordinate.getdLongitude() == 0.0f
				|| KApplication.aMapCoordinategaode.getdLatitude() == 0.0f
				|| KApplication.aMapCoordinategaode.getdLongitude() == 0.0f || data.s_Longitude.equals("")
				|| data.s_Longitude.equals("0") || data.s_Latitude.equals("") || data.s_Latitude.equals("0")) {
			// A zero latitude or longitude in either aMapCoordinate or aMapCoordinategaode hides
			// the distance, and so does an empty or "0" spot coordinate.
			mQuery.id(R.id.tv_distance).visibility(View.GONE);
		} else {
			// Must be reset to VISIBLE because a reused row may have been hidden for another spot.
			mQuery.id(R.id.tv_distance).visibility(View.VISIBLE);
		}
		return convertView;
	}
}
