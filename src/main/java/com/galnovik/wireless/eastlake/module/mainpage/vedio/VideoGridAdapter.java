/*
 * Builds grid cells for the Video list it shares with its activity. Each picture loads through one
 * MyQuery and ImageLoader pair that every cell reuses. All cells share one click listener, which
 * reads the Video from the cell's tag.
 */
package com.galnovik.wireless.eastlake.module.mainpage.vedio;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.entity.Video;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.PlayVideoActivity;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.util.ArrayList;

/**
 * Video cells (picture and name); a tap opens PlayVideoActivity with the "Video" extra.
 */
public class VideoGridAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<Video> dataList;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public VideoGridAdapter(Activity activity, ArrayList<Video> dataList) {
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
		Video data = dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scenic_video_item, parent, false);
		}
		// Points the shared MyQuery at this cell, so the id lookups below find views inside it and
		// not in a cell handled earlier.
		mQuery.recycle(convertView);
		mQuery.id(R.id.scenic_video_name).text(data.getName());
		// default_pic1 is handed to the loader as the default picture for this cell.
		mImageLoader.setImageView(mQuery.id(R.id.scenic_video_pic), data.getImageUrl(), R.drawable.default_pic1);
		// The tag and listener are set on every call because cells are recycled; the tag tells the
		// shared listener which Video was tapped.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, PlayVideoActivity.class).putExtra("Video", (Video) v.getTag()));
		}
	};
}
