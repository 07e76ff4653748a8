/*
 * Fills cards of recommended scenic areas and starts the detail screen for a result when one is
 * tapped. Each bind takes the area's first attachment for the picture, formats its distance, shows
 * its browse count, and shows an activity badge from a flag kept in shared preferences under the
 * area's id.
 */
package com.galnovik.wireless.eastlake.module.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.TextUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The recommended scenic cards of tab 1: name, picture, distance, browse count and an activity
 * badge. A tap opens the scenic detail for request code 4, whose result updates the browse count.
 */
public class RecommendListAdapter extends BaseAdapter {
	private MainTabActivity activity;
	private ArrayList<ScenicArea> dataList;
	private LayoutInflater inflater;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public RecommendListAdapter(MainTabActivity activity, ArrayList<ScenicArea> dataList) {
		this.activity = activity;
		this.dataList = dataList;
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
		ScenicArea data = dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.start_item_recommend, parent, false);
		}
		// Moves the shared query onto this card so the id lookups below act on it.
		mQuery.recycle(convertView);
		mQuery.id(R.id.tv_name).text(data.getName());
		// Only the first attachment's URL is used; no attachments gives null.
		String url = data.getS_AttachmentList() == null || data.getS_AttachmentList().size() == 0 ? null
				: data.getS_AttachmentList().get(0).s_Url;
		mImageLoader.setImageView(mQuery.id(R.id.iv_image), url, R.drawable.default_pic1);
		// Distance is in metres; "0" means no location fix yet.
		String d = data.getS_Distance();
		// A non-numeric or non-positive distance leaves the text empty rather than showing "0m".
		if (TextUtil.isNumeric(d) && Double.parseDouble(d) > 0) {
			double m = Double.parseDouble(d);
			// Above 1000 the value is shown in kilometres to one decimal, so 2500 gives "2.5km".
			// 1000 or less is cut to whole metres, so 1000 gives "1000m" and 999.7 gives "999m".
			mQuery.id(R.id.start_tv_distance).text(m > 1000 ? new DecimalFormat("#.#").format(m / 1000) + "km"
					: (long) m + "m");
		} else {
			mQuery.id(R.id.start_tv_distance).text("");
		}
		mQuery.id(R.id.start_tv_browse).text(activity.getString(R.string.start_browse, data.getS_BrowseCount()));
		// The badge key is the area id followed by "IsHasActivity"; an absent key counts as false
		// and hides the badge.
		mQuery.id(R.id.start_tv_activity).visibility(
				KApplication.sharedPreferences.getBoolean(data.getS_ID() + "IsHasActivity", false) ? View.VISIBLE
						: View.GONE);
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The area comes from the tag set in getView and goes in the "ScenicArea" extra, with
			// request code 4.
			activity.startActivityForResult(new Intent(activity, ScenicDetailActivity.class).putExtra("ScenicArea",
					(ScenicArea) view.getTag()), 4);
		}
	};
}
