/*
 * Shows news items as grid cells of picture and title and opens a detail screen when a cell is
 * tapped. getView stores each item in its cell's tag, and one shared click listener reads it back
 * to choose the screen.
 */
package com.galnovik.wireless.eastlake.module.main;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.entity.News;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.util.ArrayList;

/** The "M" news of tab 1 as a grid of picture and title; a tap opens the detail for its type. */
public class NewsGridAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<News> dataList;
	private LayoutInflater inflater;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public NewsGridAdapter(Activity activity, ArrayList<News> dataList) {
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
		News news = dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.start_item_news, parent, false);
		}
		// Rebinds the shared query to this cell before the id lookups, so they find this cell's
		// views.
		mQuery.recycle(convertView);
		mQuery.id(R.id.tv_name).text(news.getTitle());
		mImageLoader.setImageView(mQuery.id(R.id.iv_image), news.getImageUrl(), R.drawable.default_pic1);
		// The tag is rewritten on every bind, so a recycled cell opens the item it now shows.
		convertView.setTag(news);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			News news = (News) view.getTag();
			// Type 2 opens the activity detail, type 16 the route detail, and any other type the
			// news detail; each screen gets the item id as relationId.
			Class<?> target = news.getInfoTypeId() == 2 ? ActivityDetailsWebActivity.class
					: news.getInfoTypeId() == 16 ? RouteDetailsWebActivity.class : NewsDetailsWebActivity.class;
			activity.startActivity(new Intent(activity, target).putExtra("relationId", news.getId()));
		}
	};
}
