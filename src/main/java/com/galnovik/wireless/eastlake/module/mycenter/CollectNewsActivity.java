/*
 * Shows the user's favourited activities in a list that loads more pages on pull-up, with an edit
 * mode for unfavouriting several at once. onCreate reads the user id, builds the title bar and
 * list, then loads page 0 behind a dialog; each pull-up waits one second through mHandler before
 * upToMore asks for the next page. Both loads return to initFavoriteActivity, which hands good
 * pages to updatedata, which appends to newsList, the same list the adapter draws. The title's
 * right text switches i_state_del; in edit mode, row taps flip b_isDel instead of opening details,
 * and the delete button posts the ticked ids, after which initDelFavorite clears the list and
 * reloads from page 0.
 */
package com.galnovik.wireless.eastlake.module.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.News;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.eastlake.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.eastlake.util.DateTimeTool;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshBase;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectNewsActivity extends BaseActivity implements View.OnClickListener{



	/**
	 * Set to PULL_FROM_END in initView, so only pull-up loading is active.
	 */
	private PullToRefreshListView lv_tiezi;
	private String userid;
	/**
	 * Held by reference in the adapter; appended by updatedata and cleared only after a successful
	 * unfavourite.
	 */
	private ArrayList<News> newsList = new ArrayList<News>();
	private NewsListAdapter newsListAdapter;
	/**
	 * Page number of the last request; incremented before each load-more and decremented on
	 * failure, so if the first load fails it becomes -1 and the next pull-up asks for page 0
	 * again.
	 */
	private int pIndex = 0;
	private int pSize = 10;

	// 状态标识 0正常状态 1编辑状态
	private int i_state_del = 0;
	
	/**
	 * Reused for every delete post; each post overwrites the same three keys.
	 */
	Map<String,Object> data=new HashMap<String,Object>();
	
	/**
	 * Created on the main thread, so upToMore runs there; message 0, posted one second after a
	 * pull-up, is the only case acted on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	private void upToMore() {
		// The page counter is advanced before the request, so the first pull-up asks for page 1
		// after doRequest loaded page 0. A failed page steps it back in initFavoriteActivity.
		pIndex++;
		String url = UrlSource.getUserFavoriteOrJoinActivity(userid, pIndex,pSize, 1);
		// Unlike doRequest, no dialog is shown, since the list's own pull-up indicator covers the
		// wait.
		sendRequest(url, null, "initFavoriteActivity");
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_center_2);
		// Read once and used in every page request and in the delete post.
		userid = KApplication.s_preferences.getUserId();
		initTitle();
		initView();
		// Must follow initView, because the callback uses lv_tiezi and newsListAdapter.
		doRequest();
	}

	public void doRequest() {
		// 获取信息收藏
		String url = UrlSource.getUserFavoriteOrJoinActivity(userid, pIndex,pSize, 1);
		sendRequestWithDialog(url, null, "initFavoriteActivity");
	}

	/**
	 * Named by string in both load calls; Result 1 appends ReturnValue, 0 or any other code undoes
	 * the page step, and a null result means no response.
	 */
	public void initFavoriteActivity(String url, JSONObject result,
			AjaxStatus stat) {
		Log.e("result=================", "" + result);
		if (result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					pIndex--;
					// Every branch ends the refresh, otherwise the pull-up indicator would keep
					// spinning.
					lv_tiezi.onRefreshComplete();
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				default:
					pIndex--;
					lv_tiezi.onRefreshComplete();
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				lv_tiezi.onRefreshComplete();
			}
		} else {
			MakeToast("网络不给力");
			pIndex--;
			lv_tiezi.onRefreshComplete();
		}

	}

	/**
	 * Callback for the unfavourite post, named by the string "initDelFavorite" in onClick.
	 */
	public void initDelFavorite(String url, JSONObject result, AjaxStatus status) {
		Log.e("result==============", "" + result);
		if (result != null) {
			// optInt gives 0 when Result is missing, so that case counts as a failure.
			int flag=result.optInt("Result");
			if(flag==1){
				// Rather than removing only the ticked items, the whole list is dropped and
				// reloaded from page 0, which also resets paging.
				newsList.clear();
				newsListAdapter.notifyDataSetChanged();
				Toast.makeText(this, "取消收藏成功！",Toast.LENGTH_SHORT).show();
				// Leaves edit mode as the cancel button does; the b_isDel flags go with the
				// cleared items.
				i_state_del = 0;
				mQ.id(R.id.Navigaterighttext).text("编辑");
				mQ.id(R.id.rl_del).visibility(View.GONE);
				pIndex=0;
				doRequest();
			}else{
				MakeToast("取消收藏失败！");				
			}
		} else {
			MakeToast("网络不给力");
		}

	}

	// 拼装元素
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		// An empty page means nothing more to load. A missing key throws part way, leaving earlier
		// items of the page in newsList. The caller's catch then ends the refresh.
		if (jsonArray.length() != 0) {
			// Every item needs all ten keys; getString and getInt throw on any missing one.
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				News childItem = new News();
				childItem.setId(childobject.getString("Id"));
				childItem.setTitle(childobject.getString("Title"));
				childItem.setSubTitle(childobject.getString("SubTitle"));
				childItem.setImageUrl(childobject.getString("PicURL"));
				childItem.setStartDate(childobject.getString("StartTime"));
				childItem.setEndDate(childobject.getString("EndTime"));
				childItem.setInfoTypeId(childobject.getInt("InfoTypeId"));
				childItem.setIsParticipation(childobject.getInt("IsParticipation"));
				childItem.setActivityEndTime(childobject.getString("ActivityEndTime"));	
				childItem.setContent(childobject.getString("Content"));
				newsList.add(childItem);
			}
			newsListAdapter.notifyDataSetChanged();
			lv_tiezi.onRefreshComplete();
		} else {
				// pIndex is not stepped back here, so a further pull-up asks for the page after
				// the empty one.
				MakeToast(getString(R.string.up_to_end));
				lv_tiezi.onRefreshComplete();
			
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("收藏活动");
		mQ.id(R.id.Navigaterighttext).text("编辑");
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE);
		mQ.id(R.id.Navigaterighttext).clicked(this);
		mQ.id(R.id.btn_del).clicked(this);
	}

	
	private void initView() {
		lv_tiezi = (PullToRefreshListView) findViewById(R.id.lv_tiezi);
		newsListAdapter = new NewsListAdapter(this, newsList);
		lv_tiezi.setAdapter(newsListAdapter);
		// With this mode onPullDownToRefresh is never triggered, which is why it is left empty.
		lv_tiezi.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_tiezi.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {
		// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
			// 上拉加载
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}

		});
		//item点击事件
		lv_tiezi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("position===========", "" + position);
				// Item positions are offset by one from newsList indexes, so position 1 maps to
				// index 0. Every lookup in this handler must subtract the same one.
				News n=newsList.get(position-1);
				//正常状态才能跳转详情
				if(i_state_del==0){
					if(newsList.get(position-1).getInfoTypeId()==1){
						startActivity(new Intent(CollectNewsActivity.this,
								NewsDetailsWebActivity.class).putExtra("relationId",
								newsList.get(position - 1).getId()));
					}else if(newsList.get(position-1).getInfoTypeId()==2){
						startActivity(new Intent(CollectNewsActivity.this,
								ActivityDetailsWebActivity.class).putExtra("relationId",
								newsList.get(position - 1).getId()));
					}
				}
				 else if(i_state_del==1){ //编辑状态
					 // Only toggles the tick; the notifyDataSetChanged below redraws the checkbox.
					 n.b_isDel=!n.b_isDel;
				 }
				newsListAdapter.notifyDataSetChanged();

			}

		});
		
	}
	
	/**
	 * Reads the outer activity's i_state_del, so the checkbox frame follows the edit state on each
	 * redraw.
	 */
	class NewsListAdapter extends BaseAdapter {

		private ArrayList<News> dataList = new ArrayList<News>();
		private LayoutInflater inflater;
		private Activity activity;
		private MyQuery mQuery;
		private ImageLoader mImageLoader;

		public NewsListAdapter(Activity activity, ArrayList<News> list) {
			this.activity = activity;
			// The adapter keeps the activity's own newsList, so changes to that list show after
			// notifyDataSetChanged.
			this.dataList = list;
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
			News data = dataList.get(position);
			// Rewrites the stored dates every time a row is drawn; changeDate gives back an
			// already padded date unchanged, so repeated draws are stable.
			data.setActivityEndTime(changeDate(data.getActivityEndTime()));
			data.setStartDate(changeDate(data.getStartDate()));
			data.setEndDate(changeDate(data.getEndDate()));
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_news, parent, false);
			}
			mQuery.recycle(convertView);

			// 元素赋值
			mQuery.id(R.id.tv_title).text(data.getTitle());
			// A JSON null read through getString arrives as the text "null", which hides the
			// subtitle.
			if (data.getSubTitle().equals("null")) {
				mQuery.id(R.id.tv_subTitle).visibility(View.GONE);
			} else {
				mQuery.id(R.id.tv_subTitle).visibility(View.VISIBLE);
				mQuery.id(R.id.tv_subTitle).text(data.getSubTitle());
			}
			// A null, "null" or empty URL loads no image and shows activity_default.
			if (data.getImageUrl() == null||data.getImageUrl().equals("null")||data.getImageUrl().equals("")) {
				mImageLoader.setImageView(mQuery.id(R.id.iv_news_pic),null,
						R.drawable.activity_default);
			} else {
				mImageLoader.setImageView(mQuery.id(R.id.iv_news_pic),
						data.getImageUrl(), R.drawable.activity_default);
			}
			// 编辑状态
			if (i_state_del == 1) {
				mQuery.id(R.id.fl_left).visibility(View.VISIBLE);// 编辑状态可选框状态是否显示
			} else if (i_state_del == 0) {
				mQuery.id(R.id.fl_left).visibility(View.GONE);
			}
			mQuery.id(R.id.tv_end_date).text("截止报名:"+data.getActivityEndTime());
			mQuery.id(R.id.tv_holdDate).text("活动时间:"+ data.getStartDate() + "~"+ data.getEndDate());
			// Before the start date the row says not started, after the end date ended, otherwise
			// in progress.
			if (DateTimeTool.compareNowBeforeDate(data.getStartDate())) {
				mQuery.id(R.id.news_status).text("未开始");
			} else if (DateTimeTool.compareNowAfterDate(data.getEndDate())) {
				mQuery.id(R.id.news_status).text("已结束");
			} else {
				mQuery.id(R.id.news_status).text("正在进行中");
			}
			// Only participation flag 1 shows the status, dates and join icon; otherwise
			// tv_holdDate is INVISIBLE, keeping its space, while the others are GONE.
			if(data.getIsParticipation()==1){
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
			// This second pass can only hide the join icon before the start or after the
			// registration deadline; in between it keeps the flag-based choice.
			if (DateTimeTool.compareNowBeforeDate(data.getStartDate())) { // 当前时间在开始前
				mQuery.id(R.id.iv_join).visibility(View.GONE);
			} else if (DateTimeTool.compareNowAfterDate(data.getActivityEndTime())) { // 当前时间在报名结束时间后
				mQuery.id(R.id.iv_join).visibility(View.GONE);
			} else if(data.getIsParticipation()==1){
				mQuery.id(R.id.iv_join).visibility(View.VISIBLE);
			}
			// 删除勾选状态
			if (data.b_isDel) {
				// Ticks are drawn in both states, but fl_left hides them outside edit mode.
				mQuery.id(R.id.iv_icon).image(R.drawable.icon_order_checked);
			} else {
				mQuery.id(R.id.iv_icon).image(R.drawable.icon_order_unchecked);
			}
			return convertView;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			// Collects the ticked ids with a comma after each; ids 7 and 9 give "7,9," and then
			// "7,9" once the last comma is cut.
			StringBuffer buffer_id = new StringBuffer();
			for (News n : newsList) {
				if (n.b_isDel) {
					buffer_id.append(n.getId()).append(",");
				}
			}
			// With nothing ticked the comma trim would fail on an empty buffer, so the request is
			// skipped.
			if(buffer_id.length()==0){
				Toast.makeText(this, "请选择需要取消收藏的活动！", Toast.LENGTH_SHORT).show();
				return;
			}
			// 去掉尾部的逗号
			buffer_id.deleteCharAt(buffer_id.length() - 1);
			data.put("AppUserID", userid);
			// The StringBuffer object itself is stored, not a String copy.
			data.put("RelationIDS", buffer_id);
			// Covers both info types 1 and 2 that the row click tells apart.
			data.put("TopicType", "1,2");
			sendRequestWithDialog(UrlSource.PostDelFavorite(), data, "initDelFavorite");
			
			break;
			
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			// The button's current text decides the direction of the switch, so the label and
			// i_state_del must be changed together.
			if (v instanceof TextView) {
				String s = ((TextView) v).getText().toString();
				if (s.equals("编辑")) {
					i_state_del = 1;
					mQ.id(R.id.Navigaterighttext).text("取消");
					mQ.id(R.id.rl_del).visibility(View.VISIBLE);
				} else if (s.equals("取消")) {
					// Clears every tick so that entering edit mode again starts with none
					// selected.
					for (News n : newsList) {
						n.b_isDel = false;
					}
					i_state_del = 0;
					mQ.id(R.id.Navigaterighttext).text("编辑");
					mQ.id(R.id.rl_del).visibility(View.GONE);
				}
				newsListAdapter.notifyDataSetChanged();
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Normalises slash dates to zero-padded form, e.g. "2015/3/5" becomes "2015/03/05". Text after
	 * the date, such as a time, is dropped. Strings without "/", or that do not parse as a date,
	 * are returned as given.
	 */
	public String changeDate(String date) {
		if (date.contains("/")) {
			// Parses from the start of the string and ignores anything after the day, which is how
			// a trailing time is dropped.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			Date d = null;
			try {
				d = format.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
				return date;
			}
			// For "2015/3/5 10:00" the parsed date gives "2015", "03" and "05", joined as
			// "2015/03/05".
			String year = new SimpleDateFormat("yyyy").format(d.getTime());
			String month = new SimpleDateFormat("MM").format(d.getTime());
			String day = new SimpleDateFormat("dd").format(d.getTime());
			date = year + "/" + month + "/" + day;
		}
		return date;
	}

	

}
