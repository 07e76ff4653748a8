/*
 * Binds a list of News items to row views and sends a row tap to a detail screen. getView rewrites
 * each item's three date strings in place through changeDate. It then fills the title, subtitle,
 * picture, dates, status text and join icon, and stores the News as the row's tag with one shared
 * click listener. That listener reads the tag back, picks the detail activity from the info type,
 * and passes the item id as relationId.
 */
package com.galnovik.wireless.eastlake.module.mainpage.news;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.entity.News;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.util.DateTimeTool;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsListAdapter extends BaseAdapter {

	private Activity activity;

	private ArrayList<News> dataList = new ArrayList<News>();

	private LayoutInflater inflater;

	private MyQuery mQuery;

	public NewsListAdapter(Activity activity, ArrayList<News> list) {
		this.activity = activity;
		this.dataList = list;
		inflater = LayoutInflater.from(activity);
		mQuery = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQuery);
	}

	private ImageLoader mImageLoader;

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

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 首页item的点击事件
			case R.id.fl_item_news:
				// The tag is the News set at the end of getView. Info types 1 and 3 open the news
				// page, 2 the activity page and 16 the route page; any other type does nothing.
				// The id travels as the relationId extra, which RouteDetailsWebActivity reads with
				// getStringExtra.
				int infoTypeId=((News) v.getTag()).getInfoTypeId();
				if(infoTypeId==1|| infoTypeId==3){
					activity.startActivity(new Intent(activity,NewsDetailsWebActivity.class).putExtra("relationId",((News) v.getTag()).getId()));
				}else if(infoTypeId==2){
					activity.startActivity(new Intent(activity,ActivityDetailsWebActivity.class).putExtra("relationId",((News) v.getTag()).getId()));
				}else if(infoTypeId==16){
					activity.startActivity(new Intent(activity,RouteDetailsWebActivity.class).putExtra("relationId",((News) v.getTag()).getId()));
				}

				break;
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The dates are rewritten on the stored item each time the row is bound. Repeating this
		// changes nothing, because a padded date such as "2015/03/05" parses and formats back to
		// itself. Each field must be non-null, since changeDate calls contains on it.
		News data = dataList.get(position);
		data.setActivityEndTime(changeDate(data.getActivityEndTime()));
		data.setStartDate(changeDate(data.getStartDate()));
		data.setEndDate(changeDate(data.getEndDate()));
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_news, parent,
					false);

		}
		mQuery.recycle(convertView);

		mQuery.id(R.id.tv_title).text(data.getTitle());
		// Compares with the four-letter text null, not with a null reference.
		if ( data.getSubTitle().equals("null") ) {
			mQuery.id(R.id.tv_subTitle).visibility(View.GONE);
		} else {
			mQuery.id(R.id.tv_subTitle).visibility(View.VISIBLE);
			mQuery.id(R.id.tv_subTitle).text(data.getSubTitle());
		}

		// Picks the drawable passed to the loader. Type 2 uses activity_default whether or not a
		// URL is present. Other types use default_pic with a URL and default_pic1 without one. An
		// empty string or the text null counts as no URL, and the loader then gets null.
		if (data.getImageUrl() != null && !data.getImageUrl().equals("")
				&& !data.getImageUrl().equals("null")) {
			if (data.getInfoTypeId() == 2) {
				mImageLoader.setImageView(mQuery.id(R.id.iv_news_pic),
						data.getImageUrl(), R.drawable.activity_default);
			} else {
				mImageLoader.setImageView(mQuery.id(R.id.iv_news_pic),
						data.getImageUrl(), R.drawable.default_pic);
			}
		} else {

			if (data.getInfoTypeId() == 2) {
				mImageLoader.setImageView(mQuery.id(R.id.iv_news_pic), null,
						R.drawable.activity_default);
			} else {
				mImageLoader.setImageView(mQuery.id(R.id.iv_news_pic), null,
						R.drawable.default_pic1);
			}
		}
		// Filled for every row that shows them: activities and items that take sign-ups.
		if (data.getInfoTypeId() == 2 || data.getIsParticipation() == 1) {
			mQuery.id(R.id.tv_end_date).text(
					"截止报名:" + data.getActivityEndTime());
			mQuery.id(R.id.tv_holdDate).text(
					"活动时间:" + data.getStartDate() + "~" + data.getEndDate());
			// The first test that holds sets the label, so the in-progress text is what remains
			// when neither the start test nor the end test holds.
			if (DateTimeTool.compareNowBeforeDate(data.getStartDate())) {
				mQuery.id(R.id.news_status).text("未开始");
			} else if (DateTimeTool.compareNowAfterDate(data.getEndDate())) {
				mQuery.id(R.id.news_status).text("已结束");
			} else {
				mQuery.id(R.id.news_status).text("正在进行中");
			}
		}

		// Visibility is set apart from the text above. A type 2 row whose participation is not 1
		// still gets its text, but those views are hidden here. tv_holdDate uses INVISIBLE, so it
		// keeps its space in the layout.
		if ( data.getIsParticipation() == 1 ) {
			mQuery.id(R.id.iv_join).visibility(View.VISIBLE);
			mQuery.id(R.id.news_status).visibility(View.VISIBLE);
			mQuery.id(R.id.tv_end_date).visibility(View.VISIBLE);
			mQuery.id(R.id.tv_holdDate).visibility(View.VISIBLE);
		} else {
			mQuery.id(R.id.news_status).visibility(View.GONE);
			mQuery.id(R.id.tv_end_date).visibility(View.GONE);
			mQuery.id(R.id.tv_holdDate).visibility(View.INVISIBLE);
			mQuery.id(R.id.iv_join).visibility(View.GONE);
		}
		// This can hide iv_join again after the block above. Example: participation is 1 but the
		// start-date test holds, so the icon shown above becomes GONE. When participation is not 1
		// and neither test holds, no branch runs and the icon stays GONE.
		if(DateTimeTool.compareNowBeforeDate(data.getStartDate())){
			mQuery.id(R.id.iv_join).visibility(View.GONE);
		}else if(DateTimeTool.compareNowAfterDate(data.getActivityEndTime())){
			mQuery.id(R.id.iv_join).visibility(View.GONE);
		}else if(data.getIsParticipation()==1){
			mQuery.id(R.id.iv_join).visibility(View.VISIBLE);
		}
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * Zero-pads slash dates, e.g. "2015/3/5" becomes "2015/03/05". Strings without '/', or that
	 * do not parse as a date, are returned unchanged. Expects a non-null string.
	 */
	public String changeDate(String str) {
		String date = str;
		if (date.contains("/")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

			Date parsedDate = null;
			try {
				parsedDate = sdf.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
				return str;
			}
			SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
			SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
			SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
			String year = yearFormat.format(Long.valueOf(parsedDate.getTime()));
			String month = monthFormat.format(Long.valueOf(parsedDate.getTime()));
			String day = dayFormat.format(Long.valueOf(parsedDate.getTime()));
			date = year + "/" + month + "/" + day;
		}

		return date;
	}
}
