/*
 * Turns a list of scenic areas into rows showing a thumbnail, name, star level and distance, and
 * opens a detail screen when a row is tapped. A single MyQuery and ImageLoader serve every row:
 * getView re-targets the query at the current row with recycle before looking up child ids. Each
 * row view carries its ScenicArea as a tag so the shared click listener can pass it on.
 * setHideDistance lets the caller collapse the distance block for rows drawn afterwards.
 */
package com.galnovik.wireless.eastlake.module.mainpage.cityguide;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CityScenicListAdapter extends BaseAdapter
{

	/**
	 * The constructor replaces this with the caller's list reference, so the adapter reads the
	 * caller's list directly and shows its changes after notifyDataSetChanged.
	 */
	private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();
	private Activity activity;
	private LayoutInflater inflater;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	private boolean hideDistance = false;

	public CityScenicListAdapter(Activity activity,
			ArrayList<ScenicArea> dataList)
	{
		this.activity = activity;
		this.dataList = dataList;
		inflater = LayoutInflater.from(activity);
		mQuery = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQuery);
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ScenicArea data = dataList.get(position);

		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.listitem_citydaolan_scenic, parent, false);
		}
		// recycle has to come before any mQuery.id call; otherwise the lookups would hit the views
		// of whichever row the query last pointed at.
		mQuery.recycle(convertView);

		if (data.getS_UrlReduce() != null)
		{
			mImageLoader.setImageView(mQuery.id(R.id.iv_image),
					data.getS_UrlReduce(), R.drawable.default_pic);
		}
		else
		{
			// A missing thumbnail URL is passed as null, with the same placeholder as the branch
			// above.
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,
					R.drawable.default_pic);
		}

		mQuery.id(R.id.tv_name).text(data.getName());
		mQuery.id(R.id.tv_level).text(data.getS_ScenicStar());
		// Distance arrives in metres and is shown in km with two decimals. For example "1534"
		// becomes "1.53km", and "500" becomes "0.50km".
		DecimalFormat df = new DecimalFormat("0.00");
		// A null distance makes parseDouble throw NullPointerException, and a non-numeric one
		// throws NumberFormatException, in either case while building the row.
		mQuery.id(R.id.tv_distance).text(df.format(Double
				.parseDouble(data.getS_Distance()) / 1000)
				+ "km");

		// This only ever sets the distance block to GONE; nothing in getView sets it back to
		// visible.
		if (hideDistance)
		{
			mQuery.id(R.id.tv_distance_ll).visibility(View.GONE);
		}

		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			// The click acts only when the tapped row's root view has the id scenic_list; any
			// other id falls to default and does nothing.
			case R.id.scenic_list:
				// 查看详情
				activity.startActivity(new Intent(activity,
						ScenicDetailCityActivity.class).putExtra("ScenicArea",
						(ScenicArea) v.getTag()));
				break;

			default:
				break;
			}
		}
	};

	public void setHideDistance(boolean hideDistance)
	{
		this.hideDistance = hideDistance;
	}
}
