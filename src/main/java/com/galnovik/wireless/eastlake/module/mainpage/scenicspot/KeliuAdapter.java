/*
 * Turns a list of KeliuActivity.Keliu rows into list items showing each area's name, current and
 * total visitors, opening hours, and a round progress bar for occupancy. A null list counts as
 * empty, so the activity can clear the screen by passing null. Each row hides its divider only
 * when it is the last item.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.util.RoundProgressBar;

import java.util.ArrayList;

public class KeliuAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<KeliuActivity.Keliu> keliuList;
	private LayoutInflater inflater;
	

	public KeliuAdapter(Activity activity,ArrayList<KeliuActivity.Keliu> keliuList) {
		super();
		this.activity = activity;
		this.keliuList=keliuList;
		inflater = LayoutInflater.from(activity);

	}

	@Override
	public int getCount() {
		// Returning 0 for a null list keeps getView from ever being asked for a row.
		return keliuList == null ? 0 : keliuList.size();
		
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();

		// Reuses a recycled row when one is given. That is why every field below, including
		// divider visibility, is set on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_keliu,
					parent, false);
		}
		holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
		holder.people_tv=(TextView)convertView.findViewById(R.id.people_tv);
		holder.people_all_tv=(TextView)convertView.findViewById(R.id.people_all_tv);
		holder.tv_kaifang=(TextView)convertView.findViewById(R.id.tv_kaifang);
		holder.roundProgressBar=(RoundProgressBar)convertView.findViewById(R.id.roundProgressBar);
		holder.line_ll=(LinearLayout)convertView.findViewById(R.id.line_ll);
		
		KeliuActivity.Keliu keliu = keliuList.get(position);
		 holder.tv_name.setText(keliu.yingquString);
		 holder.people_tv.setText(keliu.peopleString);
		 holder.people_all_tv.setText(keliu.allPeopleString);
		 holder.tv_kaifang.setText(keliu.kaifangString);
		 
		 // Example: 1400 over 1500 is 0.9333, and the int cast truncates it to 93. Both strings
		 // must parse as numbers, or Double.valueOf throws.
		 double ratio = Double.valueOf(keliu.peopleString)/Double.valueOf(keliu.allPeopleString);
		 
		 int progress = (int) (ratio * 100);
		 holder.roundProgressBar.setProgress(progress);
		 
		 // The else branch is needed because a recycled view may come from a former last row whose
		 // divider was hidden.
		 if (position==keliuList.size()-1) {
			holder.line_ll.setVisibility(View.GONE);
		} else {
			holder.line_ll.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	private class Holder {
		TextView tv_name;
		TextView people_all_tv;
		TextView tv_kaifang;
		TextView people_tv;
		RoundProgressBar roundProgressBar;
		LinearLayout line_ll;
	}	
	

}
