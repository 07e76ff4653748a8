/*
 * Binds TuijianJourney items to list rows that show only a title and an image. Tapping a row opens
 * RouteDetailsWebActivity with the item's id. Rows are reused, and each row's tag holds its item
 * so one shared click listener can serve every row.
 */
package com.galnovik.wireless.eastlake.module.mainpage.journey;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.entity.TuijianJourney;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.util.ArrayList;

public class TuijianJourneyListNewAdapter extends BaseAdapter{

	private ArrayList<TuijianJourney> dataList = new ArrayList<TuijianJourney>();
	
	private Activity activity;
	private LayoutInflater inflater;
	private MyQuery mQuery;
	
	private ImageLoader mImageLoader;
		
	public TuijianJourneyListNewAdapter(Activity activity, ArrayList<TuijianJourney> dataList ){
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
		TuijianJourney data = dataList.get(position);
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.listitem_tuijian_new_xingcheng, parent, false);
		}
		
		// Runs before the mQuery.id lookups below so they act on this recycled or new row. The one
		// mQuery is shared across all rows.
		mQuery.recycle(convertView);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(data.getTitle());
		// A null URL, the literal text "null" and an empty string all take the else branch. There
		// a null URL is passed, so default_pic1 is shown.
		if(data.getImageUrl()!=null && !data.getImageUrl().equals("null") && !data.getImageUrl().equals(""))
		{			
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.getImageUrl(),
					R.drawable.default_pic1);
		}
		else
		{
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,
					R.drawable.default_pic1);
		}

		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Casts the row's tag back to the item stored in getView and sends its id under the
			// "relationId" extra.
			activity.startActivity(new Intent(activity, RouteDetailsWebActivity.class).putExtra("relationId", ((TuijianJourney)v.getTag()).getId()));	
		}
	}; 

}
