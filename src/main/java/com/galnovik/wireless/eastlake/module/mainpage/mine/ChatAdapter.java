/*
 * Adapts a list of ChatMsg into ListView rows with two row layouts, one for messages whose
 * b_isComMsg is true and one for the rest. Reporting two view types makes the ListView hand back a
 * recycled row only for a message of the same type. Because of that, a reused holder keeps the
 * layout that matches its message.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;

import java.util.ArrayList;

class ChatAdapter extends BaseAdapter {

	private ArrayList<ChatMsg>		al_msg;

	private LayoutInflater			mInflater;

	static final int				I_MSG_FROM			= 0;
	static final int				I_MSG_TO			= 1;

	/**
	 * 消息类型的数目
	 */
	private static final int		I_TYPE_COUNT		= 2;

	public ChatAdapter(Context context, ArrayList<ChatMsg> msg) {
		this.al_msg = msg;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return al_msg == null ? 0 : al_msg.size();
	}

	@Override
	public Object getItem(int position) {
		return al_msg == null ? null : al_msg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsg entity = al_msg.get(position);
		boolean isComMsg = entity.b_isComMsg;

		ViewHolder holder;

		// A new row is inflated with no parent, and its holder records which side's layout it
		// uses.
		if (convertView == null) {
			holder = new ViewHolder();
			if (isComMsg) {
				convertView = mInflater
						.inflate(R.layout.adapter_feedback_left, null);
			} else {
				convertView = mInflater
						.inflate(R.layout.adapter_feedback_right, null);
			}

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);

			holder.b_isComMsg = isComMsg;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Time is hidden again on every bind because a recycled row may have shown it. It becomes
		// visible only for an incoming message at position 0.
		holder.tv_time.setVisibility(View.GONE);
		if (holder.b_isComMsg) {
			if (position == 0) {
				holder.tv_time.setVisibility(View.VISIBLE);
			}
		}
		holder.tv_time.setText(entity.s_time);
		holder.tv_content.setText(entity.s_content);
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// A null list or null message yields 0, the same as I_MSG_FROM; every result must stay
		// below getViewTypeCount.
		int i_type = 0;
		if (this.al_msg != null) {
			ChatMsg msg = this.al_msg.get(position);
			if (msg != null) {
				i_type = msg.b_isComMsg ? I_MSG_FROM : I_MSG_TO;
			}
		}
		return i_type;
	}

	/**
	 * 定义of消息类型的数目
	 */
	@Override
	public int getViewTypeCount() {
		return I_TYPE_COUNT;
	}

	static class ViewHolder {
		boolean			b_isComMsg;
		TextView		tv_time;
		TextView		tv_content;
	}
}
