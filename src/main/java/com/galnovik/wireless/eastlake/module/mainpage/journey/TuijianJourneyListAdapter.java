/*
 * Binds a list of TuijianJourney items to list rows and opens RouteDetailsWebActivity with the
 * item's id when a row is tapped. getView reuses recycled rows, so it resets every field on each
 * call: the title, image, days, intro, price visibility and tag strip. Each row's tag holds its
 * item, which lets one shared click listener serve all rows.
 */
package com.galnovik.wireless.eastlake.module.mainpage.journey;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.entity.TuijianJourney;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.util.ArrayList;

public class TuijianJourneyListAdapter extends BaseAdapter{

	private ArrayList<TuijianJourney> dataList = new ArrayList<TuijianJourney>();
	
	private Activity activity;
	private LayoutInflater inflater;
	private MyQuery mQuery;
	
	private ImageLoader mImageLoader;
		
	public TuijianJourneyListAdapter(Activity activity, ArrayList<TuijianJourney> dataList ){
		this.activity = activity;
		// The list is kept by reference, so getCount and getView read the caller's list, including
		// any later changes to it.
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
		TuijianJourney data = dataList.get(position);
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.listitem_tuijian_xingcheng, parent, false);
		}
		
		// Runs before the mQuery.id lookups below so they act on this row. One mQuery is shared by
		// all rows.
		mQuery.recycle(convertView);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		LinearLayout ll_tag = (LinearLayout) convertView.findViewById(R.id.ll_tag);
		tv_name.setText(data.getTitle());
		if(data.getImageUrl()!=null)
		{			
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.getImageUrl(),
					R.drawable.icon_zhijiao);
		}
		else
		{
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,
					R.drawable.icon_zhijiao);
		}
		mQuery.id(R.id.tv_days).text(data.getDays()+"日游");
		mQuery.id(R.id.tv_introduce).text(data.getContent());		
		// The literal text "null" counts as missing. The price view is set to visible or gone in
		// both branches because a recycled row may carry either state.
		if(data.getQty()!= null && !data.getQty().equals("null"))
		{
			mQuery.id(R.id.tv_price).visibility(View.VISIBLE);
			mQuery.id(R.id.tv_price).text("预定" + data.getQty());
		}else
		{
			mQuery.id(R.id.tv_price).visibility(View.GONE);	
		}
		
		// 线路标签
		ll_tag.removeAllViews();
		if(data.getLinetag() != null && !data.getLinetag().equals("null"))
		{
			// Each comma-separated part becomes one tag view, so "a,b" gives two. An empty string
			// still yields one empty tag.
			String[] tag = data.getLinetag().split(",");
			for (int i = 0; i < tag.length; i++) {
				View v = inflater.inflate(R.layout.xingcheng_tag, ll_tag, false);
				TextView tv_tag = (TextView) v.findViewById(R.id.tv_tag);
				tv_tag.setText(tag[i]);
				ll_tag.addView(v);
			}
		}
		
		// The shared clickListener reads the item back from this tag.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, RouteDetailsWebActivity.class).putExtra("relationId", ((TuijianJourney)v.getTag()).getId()));	
		}
	}; 

}
