/*
 * Binds hot tickets to rows of one layout, reusing recycled rows and filling in the name, price,
 * sales count and first picture.
 */
package com.galnovik.wireless.eastlake.module.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.entity.HotTicket;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.util.ArrayList;

/** Hot tickets: picture, name, price and sales. */
public class HotTicketListAdapter extends BaseAdapter {
	private ArrayList<HotTicket> dataList;
	private LayoutInflater inflater;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public HotTicketListAdapter(MainTabActivity activity, ArrayList<HotTicket> dataList) {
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
		HotTicket ticket = dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.start_item_hot_ticket, parent, false);
		}
		// Points the shared query at this row so the id lookups below find views inside this row
		// rather than in the activity; it must come before them.
		mQuery.recycle(convertView);
		mQuery.id(R.id.tv_name).text(ticket.getName());
		// Price and sales are formatted through string resources, whose format arguments receive
		// these values.
		mQuery.id(R.id.tv_price).text(inflater.getContext().getString(R.string.start_price, ticket.getPrice()));
		mQuery.id(R.id.tv_num).text(inflater.getContext().getString(R.string.start_sold, ticket.getSalesVolume()));
		// Only the first picture is shown. A null or empty list passes a null URL, leaving the
		// image to the loader with the default picture.
		String url = ticket.getImgurl() == null || ticket.getImgurl().isEmpty() ? null : ticket.getImgurl().get(0);
		mImageLoader.setImageView(mQuery.id(R.id.iv_image), url, R.drawable.default_pic1);
		return convertView;
	}
}
