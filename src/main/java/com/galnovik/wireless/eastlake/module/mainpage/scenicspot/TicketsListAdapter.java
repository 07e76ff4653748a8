/*
 * Fills recycled ticket rows from the dataList it shares with its caller. One click listener
 * serves the booking button of every row, and the row's Ticket is stored as that button's tag so
 * the listener knows which ticket was pressed.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.entity.Ticket;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.eastlake.module.mainpage.order.WriteOrderActivity;

import java.util.ArrayList;

/**
 * Ticket rows of ScenicDetailActivity. Booking opens WriteOrderActivity with the row's Ticket
 * for a logged-in user, otherwise the login screen. Rows are ViewGroups (setListHeight casts them).
 */
public class TicketsListAdapter extends BaseAdapter {

	private Context _context;

	private LayoutInflater inflater;

	private ArrayList<Ticket> dataList;

	public TicketsListAdapter(Context context, ArrayList<Ticket> dataList) {
		_context = context;
		// kept by reference: rows added later show after notifyDataSetChanged
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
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
		// Positions double as ids, so an id does not stay with its ticket when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Ticket data = dataList.get(position);
		// Android passes rows back for reuse, so every text, tag and listener below is set again
		// to match this position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scenic_ticket_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(data.getName());
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + data.getPrice());
		// The tag must be reset on a recycled row, or a reused button would book the ticket that
		// row showed before.
		convertView.findViewById(R.id.ll_yuding).setTag(data);
		convertView.findViewById(R.id.ll_yuding).setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any non-empty user id counts as logged in.
			if (!KApplication.s_preferences.getUserId().equals("")) {
				// The Ticket travels in the "ticket" extra, so it must be Serializable or
				// Parcelable.
				_context.startActivity(new Intent(_context, WriteOrderActivity.class)
						.putExtra("ticket", (Ticket) v.getTag()));
			} else {
				_context.startActivity(new Intent(_context, LoginActivity.class));
			}
		}
	};
}
