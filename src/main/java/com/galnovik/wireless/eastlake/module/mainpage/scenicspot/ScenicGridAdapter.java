/*
 * Adapter that fills grid cells from a shared list of ScenicArea objects. It reuses recycled views
 * through a single MyQuery. For each row it picks an image source by type, then formats the price,
 * star level and distance and shows or hides the badges. Tapping a cell opens ScenicDetailActivity
 * with that cell's ScenicArea.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.TextUtil;
import com.galnovik.wireless.eastlake.util.TypeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ScenicGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	private MyQuery mQuery;
	private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();
	private ImageLoader mImageLoader;
	/**
	 * Selects the image source: 0 uses the first attachment URL, any other value uses s_UrlReduce.
	 */
	private int type;

	public ScenicGridAdapter(Activity activity,
			ArrayList<ScenicArea> dataList, int type) {
		this.activity = activity;
		// Keeps the caller's list reference, so items the caller adds show up after
		// notifyDataSetChanged.
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(activity);
		this.mQuery = new MyQuery(activity);
		this.mImageLoader = new ImageLoader(mQuery);
		this.type = type;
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
			convertView = inflater.inflate(R.layout.gridlist_scenic, parent,
					false);
		}

		// Points mQuery at this row, so the id() lookups below reach this cell's children and not
		// those of a previous cell.
		mQuery.recycle(convertView);

		Log.e("ScenicArea======================position", position + "");
		Log.e("ScenicArea======================s_UrlReduce", data.s_UrlReduce + "");
		if (type == 0) {
			// A null or empty attachment list passes a null URL, so the loader shows default_pic1.
			if (data.getS_AttachmentList() == null
					|| data.getS_AttachmentList().size() == 0) {
				mImageLoader.setImageView(
						mQuery.id(R.id.iv_scenic_pic), null,
						R.drawable.default_pic1);
			} else {
				mImageLoader.setImageView(
						mQuery.id(R.id.iv_scenic_pic), data
								.getS_AttachmentList().get(0).s_Url,
						R.drawable.default_pic1);
			}
		} else {
			if (data.s_UrlReduce != null) {
				mImageLoader.setImageView(
						mQuery.id(R.id.iv_scenic_pic),
						data.s_UrlReduce, R.drawable.default_pic1);
			} else {
				mImageLoader.setImageView(
						mQuery.id(R.id.iv_scenic_pic), null,
						R.drawable.default_pic1);
			}
		}

		mQuery.id(R.id.tv_name).text(data.s_CnName);
		// 景区票价
		mQuery.id(R.id.tv_price).visibility(View.GONE);
		// The price view is hidden, but its text is still set. Empty or zero gives 免费, and any
		// other value gets the fullwidth yen sign, so "25" shows "￥25". A non-numeric non-empty
		// price makes parseDouble throw.
		if (data.s_LowPrice.equals("")) {
			mQuery.id(R.id.tv_price).text("免费");
		} else if (Double.parseDouble(data.s_LowPrice) == 0) {
			mQuery.id(R.id.tv_price).text("免费");
		} else {
			mQuery.id(R.id.tv_price).text("\uffe5" + data.s_LowPrice);
		}

		// Numeric stars 1 to 5 become that many A's, so "3" gives "AAA", and any other number
		// gives 未评级. Non-numeric text is shown as it is unless it is empty or the literal "null".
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
		} else {
			// 给默认值为“未评级”
			if (!data.s_ScenicStar.equals("null")
					&& !data.s_ScenicStar.equals(""))
				mQuery.id(R.id.tv_level).text(data.s_ScenicStar);
			else
				mQuery.id(R.id.tv_level).text("未评级");
		}
		// Only this one park hides an unrated level. Every other row sets VISIBLE again, which is
		// needed because recycled views keep the last visibility.
		if (data.getName().equals("汉口江滩公园")
				&& mQuery.id(R.id.tv_level).getText().toString()
						.equals("未评级")) {
			mQuery.id(R.id.tv_level).visibility(View.GONE);
		} else {
			mQuery.id(R.id.tv_level).visibility(View.VISIBLE);
		}
		mQuery.id(R.id.tv_num)
				.text("浏览量" + data.s_BrowseCount);
		// Distances over 1000 are divided by 1000 with one decimal, so 2345 gives "2.3km". At or
		// below 1000 the double value is printed as it is, so 850 gives "850.0m".
		DecimalFormat df = new DecimalFormat("#.0");
		if (TypeUtil.parseDouble(data.s_Distance) > 1000) {
			mQuery.id(R.id.tv_distance).text(df.format(TypeUtil
					.parseDouble(data.s_Distance) / 1000)
					+ "km");
		} else {
			mQuery.id(R.id.tv_distance).text(TypeUtil
					.parseDouble(data.s_Distance) + "m");
		}

		// 距离
		if (KApplication.aMapCoordinate.getdLatitude() == 0
				|| KApplication.aMapCoordinate.getdLongitude() == 0
				|| KApplication.aMapCoordinategaode.getdLatitude() == 0
				|| KApplication.aMapCoordinategaode.getdLongitude() == 0
				|| data.getS_Longitude().equals("")
				|| data.getS_Longitude().equals("0")
				|| data.getS_Latitude().equals("")
				|| data.getS_Latitude().equals("0")) {
			// Hidden when either stored app coordinate has a zero component, or when the area's
			// own longitude or latitude is empty or "0".
			mQuery.id(R.id.tv_distance_ll)
					.visibility(View.GONE);
		} else {
			mQuery.id(R.id.tv_distance_ll)
					.visibility(View.VISIBLE);
		}

		// 此处需有判断是否为推荐
		if (data.s_IsRecommend.equals("1")) {
			mQuery.id(R.id.ll_is_tuijian).visibility(View.VISIBLE);
		} else {
			mQuery.id(R.id.ll_is_tuijian).visibility(View.GONE);
		}

		// 此处需有判断是否有活动
		if (data.s_IsHasActivity) {
			mQuery.id(R.id.ll_is_huodong).visibility(View.VISIBLE);
		} else {
			mQuery.id(R.id.ll_is_huodong).visibility(View.GONE);
		}

		// The tag carries the ScenicArea, so the shared click listener gets the item back without
		// needing the position.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only a view with id grid_item opens the detail screen; request code 4 comes back to
			// the hosting activity's onActivityResult.
			case R.id.grid_item:
				activity.startActivityForResult(
						new Intent(activity, ScenicDetailActivity.class)
								.putExtra("ScenicArea", (ScenicArea) v.getTag()), 4);
				break;
			default:
				break;
			}
		}
	};

}
