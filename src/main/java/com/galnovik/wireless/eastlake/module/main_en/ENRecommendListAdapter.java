/*
 * Binds the caller's list of ScenicArea records to rows of an English recommendation list, one row
 * per element. getView reuses or inflates each row and rebinds the shared MyQuery to it. It then
 * fills in the name, cover image, address and level. Each row carries its ScenicArea as its tag,
 * which the shared click listener reads back to open the detail screen with request code 4.
 */
package com.galnovik.wireless.eastlake.module.main_en;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.TextUtil;

import java.util.ArrayList;

public class ENRecommendListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * The constructor replaces this default with the caller's list reference, so later changes to
	 * that list show up after notifyDataSetChanged.
	 */
	private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public ENRecommendListAdapter(Activity activity,
			ArrayList<ScenicArea> dataList) {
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScenicArea data = dataList.get(position);
		Log.e("ENRecommendListAdapter", "getView======================position:"
				+ position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listitem_recomment_scenic_en, parent, false);
		}
		// Points mQuery at this row; without it the mQuery.id calls below would look up views in
		// whichever row was bound last.
		mQuery.recycle(convertView);

		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		name.setText(data.getName());
		// A record with at least one attachment shows the first attachment's URL; otherwise the
		// loader gets null and shows default_pic1.
		if (data.getS_AttachmentList() != null&& data.getS_AttachmentList().size() != 0) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image),
					   data.getS_AttachmentList().get(0).s_Url,R.drawable.default_pic1);
		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,
					R.drawable.default_pic1);
		}
		mQuery.id(R.id.tv_address).text(data.getAddress());
		// 景区等级
		if (TextUtil.isNumeric(data.s_ScenicStar)) {
			// Numeric values 1 to 5 become that many A letters, e.g. "3" gives "AAA", and any
			// other number such as "0" or "6" shows not-rated. Non-numeric "null", empty or "未评级"
			// also show not-rated, and any other text is shown as it is.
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
				mQuery.id(R.id.tv_level).text(R.string.not_rated);
			}
		} else if (data.s_ScenicStar.equals("null") || data.s_ScenicStar.equals("")
				|| data.s_ScenicStar.equals("未评级")) {
			mQuery.id(R.id.tv_level).text(R.string.not_rated);
		} else {
			mQuery.id(R.id.tv_level).text(data.s_ScenicStar);
		}
		// The listener casts this tag back to ScenicArea, so it must be set on every bind, reused
		// rows included.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only a clicked view whose id is fl_ticket opens ENScenicDetailActivity; other ids do
			// nothing.
			switch (v.getId()) {
			case R.id.fl_ticket:
				activity.startActivityForResult(
						new Intent(activity, ENScenicDetailActivity.class)
								.putExtra("ScenicArea",
										(ScenicArea) v.getTag()), 4);
				break;

			default:
				break;
			}
		}
	};
}
