/*
 * Feeds a list of ScenicArea items to a list view, filling each row with a picture, name, rating
 * label and distance. The single MyQuery created in the constructor serves every row: getView
 * calls recycle on the row view before any id lookup and then sets the row's views through it,
 * with ImageLoader drawing images through the same MyQuery. Each row keeps its ScenicArea as its
 * tag, so the shared click listener can pass that item to ScenicDetailActivity for a result.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.TextUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ScenicListAdapter extends BaseAdapter {
	private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();
	private MyQuery mQuery;
	private LayoutInflater inflater;
	private Activity activity;
	private ImageLoader mImageLoader;
	public ScenicListAdapter(Activity activity,ArrayList<ScenicArea> data) {
		this.activity=activity;
		// The caller's list is kept by reference, so any later change to it shows in getCount and
		// getView.
		this.dataList = data;
		this.inflater = LayoutInflater.from(activity);
		mQuery=new MyQuery(activity);
		mImageLoader=new ImageLoader(mQuery);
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
		// The row id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScenicArea data = dataList.get(position);
		// A recycled row is reused as it is; only a null convertView inflates a new layout.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_scenic, parent, false);

		}
		mQuery.recycle(convertView);



		// With no attachment list or an empty one, the default picture is shown; otherwise the
		// first attachment's URL is loaded.
		if(data.getS_AttachmentList()==null||data.getS_AttachmentList().size()==0){
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.default_pic1);
		}else{
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.getS_AttachmentList().get(0).s_Url, R.drawable.default_pic1);
		}
		mQuery.id(R.id.tv_name).text(data.s_CnName);
		mQuery.id(R.id.tv_price).visibility(View.GONE);
		mQuery.id(R.id.tv_num).visibility(View.GONE);
		// Numeric stars 1 to 5 become that many "A" letters, e.g. "3" gives "AAA"; any other
		// number, such as "0" or "6", is shown as unrated.
		if (TextUtil.isNumeric(data.s_ScenicStar)) {
			if (data.s_ScenicStar.equals("1")) {
				mQuery.id(R.id.tv_level).text("A");
			} else if (data.s_ScenicStar.equals("2")) {
				mQuery.id(R.id.tv_level).text("AA");
			} else if (data.s_ScenicStar.equals("3")) {
				mQuery.id(R.id.tv_level).text("AAA");
			} else if (data.s_ScenicStar.equals("4")) {
				mQuery.id(R.id.tv_level).text("AAAA");
			} else if (data.s_ScenicStar.equals("5")) {
				mQuery.id(R.id.tv_level).text("AAAAA");
			} else {
				mQuery.id(R.id.tv_level).text("未评级");
			}
		} else if(data.s_ScenicStar.equals("null")||data.s_ScenicStar.equals("")){
			mQuery.id(R.id.tv_level).text("未评级");
		}else{
			mQuery.id(R.id.tv_level).text(data.s_ScenicStar);
		}

		// The second picture view gets the same image rule as the first.
		if (data.getS_AttachmentList() == null || data.getS_AttachmentList().size() == 0) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_scenic_pic), null, R.drawable.default_pic1);
		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_scenic_pic), data.getS_AttachmentList().get(0).s_Url, R.drawable.default_pic1);
		}
		// The pattern "#.#" keeps at most one decimal, so 1534 metres shows "1.5km" and 800 shows
		// "800m"; a value of exactly 1000 is not above the limit and shows "1000m".
		DecimalFormat df=new DecimalFormat("#.#");
		if(data.s_Distance!=null&&!data.s_Distance.equals("")){
			double distance=Double.valueOf(data.s_Distance);
			if (distance > 1000) {
				mQuery.id(R.id.tv_distance).text(df.format(distance / 1000) + "km");
			} else {
				mQuery.id(R.id.tv_distance).text(df.format(distance) + "m");
			}
		} else {
			mQuery.id(R.id.tv_distance).text("");
		}
		// The distance row is hidden when any one of the four coordinate parts in KApplication is
		// exactly zero.
		if (KApplication.aMapCoordinate.getdLatitude() == 0 || KApplication.aMapCoordinate.getdLongitude() == 0||KApplication.aMapCoordinategaode.getdLatitude() == 0
				|| KApplication.aMapCoordinategaode.getdLongitude() == 0) {

			mQuery.id(R.id.tv_distance_ll).visibility(View.GONE);
		} else {
			mQuery.id(R.id.tv_distance_ll).visibility(View.VISIBLE);
		}

		// The tag carries the item so the click listener can read it back.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only a view whose id is scenic_list opens the detail screen, with request code 4 and
			// the item under the key "ScenicArea".
			switch (v.getId()) {
			case R.id.scenic_list:
				activity.startActivityForResult(new Intent(activity,ScenicDetailActivity.class).putExtra("ScenicArea", (ScenicArea) v.getTag()), 4);
				break;
			}
		}
	};
}
