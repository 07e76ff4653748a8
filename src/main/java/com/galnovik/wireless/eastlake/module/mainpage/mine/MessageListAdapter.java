/*
 * Binds the shared Message list to list rows, reusing recycled row views. Each row stores its
 * Message as the view tag, and one click listener reads it back to open a news, activity or route
 * web page for the message's related id.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.entity.Message;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Replaced in the constructor by the caller's list, so items the activity appends show up once
	 * it calls notifyDataSetChanged.
	 */
	private ArrayList<Message> dataList = new ArrayList<Message>();
	private MyQuery mQuery;
	private Activity activity;
	private ImageLoader mImageLoader;

	public MessageListAdapter(Activity activity, ArrayList<Message> dataList) {
		super();
		this.activity = activity;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(activity);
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
		// Uses the position as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("position", position + "");
		Message data = dataList.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_message, parent,
					false);
		}
		// Points the shared query helper at this row so the following id() calls find views inside
		// it.
		mQuery.recycle(convertView);
		// Broadcast flag 0 gets the trumpet icon, any other value the bell.
		if (data.getIsBroadcast() == 0) {
			mQuery.id(R.id.iv_image).background(R.drawable.icon_trumpet);
		} else {
			mQuery.id(R.id.iv_image).background(R.drawable.icon_bell);
		}
		mQuery.id(R.id.tv_title).text(data.getMessageTitle());
		mQuery.id(R.id.tv_content).text(data.getMessageDetail());
		// Shows only the first ten characters of CreateTime; a shorter string makes substring
		// throw.
		mQuery.id(R.id.tv_time).text(data.getCreateTime().substring(0, 10));
		// The tag is what the shared click listener reads to know which message was tapped.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only messages with broadcast flag 0 navigate; InfoType 1, 2 and 16 pick the news,
			// activity or route page, and any other type does nothing.
			if (((Message) v.getTag()).getIsBroadcast() == 0) {
				if (((Message) v.getTag()).getInfoType() == 1) {
					activity.startActivity(new Intent(activity,
							NewsDetailsWebActivity.class).putExtra(
							"relationId", // 相关id(资讯相关的id)
							((Message) v.getTag()).getRelationId()));
				} else if (((Message) v.getTag()).getInfoType() == 2) {
					activity.startActivity(new Intent(activity,
							ActivityDetailsWebActivity.class).putExtra(
							"relationId",
							((Message) v.getTag()).getRelationId()));
				} else if (((Message) v.getTag()).getInfoType() == 16) {
					activity.startActivity(new Intent(activity,
							RouteDetailsWebActivity.class).putExtra(
							"relationId",
							((Message) v.getTag()).getRelationId()));
				}
			}
		}
	};

}
