/*
 * Adapts a list of "label=value" strings to two-column rows. The list is kept by reference, so
 * changes to it show after notifyDataSetChanged.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.galnovik.wireless.eastlake.R;

/**
 * Rows of HuanjingActivity's list, each "label=value" (e.g. "PM2.5=35").
 */
public class HuanJingAdapter extends BaseAdapter {

	private ArrayList<String> huanJingList;
	private LayoutInflater inflater;

	public HuanJingAdapter(Activity activity, ArrayList<String> huanJingList) {
		this.huanJingList = huanJingList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return huanJingList.size();
	}

	@Override
	public Object getItem(int position) {
		return huanJingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scenic_huanjing_item, parent, false);
		}
		// A limit of 2 splits only at the first '=', so "a=b=c" gives label a and value b=c. An
		// entry without '=' shows an empty value.
		String[] items = huanJingList.get(position).split("=", 2);
		((TextView) convertView.findViewById(R.id.tv_huanjing_name)).setText(items[0]);
		((TextView) convertView.findViewById(R.id.tv_huanjing_value)).setText(items.length > 1 ? items[1] : "");
		return convertView;
	}
}
