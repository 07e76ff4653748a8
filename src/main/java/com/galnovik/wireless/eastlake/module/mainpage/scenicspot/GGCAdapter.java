/*
 * Lists stops from strings of the form name=status and numbers them from 1. A row shows an icon
 * when the status is 有车, and the row whose name equals the current stop passed to the constructor
 * is highlighted.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;

import java.util.ArrayList;

public class GGCAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	private ArrayList<String> ggcList;
	private String currentCZString;

	public GGCAdapter(Activity activity, ArrayList<String> ggcList, String currentCZString) {
		this.activity = activity;
		this.ggcList = ggcList;
		this.currentCZString = currentCZString;

		inflater = LayoutInflater.from(activity);

	}

	@Override
	public int getCount() {
		return ggcList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh holder is made on each call and is not attached to the view, so every child view
		// is looked up again.
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_ggc, parent, false);
		}

		holder.top_line = (TextView) convertView.findViewById(R.id.top_line);
		holder.xuhao = (ImageView) convertView.findViewById(R.id.xuhao);
		holder.xuhao_number = (TextView) convertView.findViewById(R.id.xuhao_number);
		holder.ggc = (ImageView) convertView.findViewById(R.id.ggc);
		holder.ggc_name = (TextView) convertView.findViewById(R.id.ggc_name);
		// Each entry must contain '='. Only the first two parts are used, so A=有车 gives the name A
		// and shows the icon, and A=B=C gives the status B.
		String[] items = ggcList.get(position).split("="); // 站名=有车
		String CZname = items[0];
		String CZinfo = items[1];
		holder.ggc_name.setText(CZname);
		// Both branches set visibility because a reused row may carry the previous state.
		if (CZinfo.equals("有车")) {
			holder.ggc.setVisibility(View.VISIBLE);
		} else {
			holder.ggc.setVisibility(View.GONE);
		}
		// Only the first row gets a white top line; all others get gray.
		if (position == 0) {
			holder.top_line.setBackgroundColor(activity.getResources().getColor(R.color.white));
		} else {
			holder.top_line.setBackgroundColor(activity.getResources().getColor(R.color.Gray));
		}
		
		// Highlighting uses an exact string match against currentCZString.
		if (CZname.equals(currentCZString)) {
			holder.xuhao.setBackgroundResource(R.drawable.icon_y_blue);
		} else {
			holder.xuhao.setBackgroundResource(R.color.Gray);
		}
		// Shows the 1-based order, so position 0 displays 1.
		holder.xuhao_number.setText((position + 1) + "");

		return convertView;
	}

	private class Holder {
		ImageView ggc;
		TextView ggc_name;
		TextView top_line;
		ImageView xuhao;
		TextView xuhao_number;
	}
}
