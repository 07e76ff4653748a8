/*
 * Loads the logged-in user's feedback records with one request when the screen opens, and lists
 * each entry's time, content and reply. initView must run before request, because it builds
 * FeedBackUrl. request sends that URL, and initFeedBack checks the response URL against it. On a
 * Result of 1, updatedata turns the "ReturnValue" array into FeedBack objects and appends them to
 * feedbackList. The adapter reads that same list instance, so the refresh shows them.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.FeedBack;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈记录
 * 
 */
public class FeedbackHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	private MyQuery mQuery;
	private FeedbackListAdapter feedbackListAdapter;
	private ListView mListView;

	/**
	 * Empty until initView fills it; a response is only accepted if its URL equals this string.
	 */
	private String FeedBackUrl = "";

	/**
	 * Page index 0 and size 100 go into the URL once; no other page is requested here.
	 */
	private int pIndex = 0;
	private int pSize = 100;

	private ArrayList<FeedBack> feedbackList = new ArrayList<FeedBack>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_history);
		mQuery = new MyQuery(this);
		initView();
		request();
	}

	private void initView() {
		// The user id is read once here, so the URL stays the same for the life of this screen.
		FeedBackUrl = UrlSource.GetFeedbackList(
				KApplication.s_preferences.getUserId(), pIndex, pSize);
		mQuery.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQuery.id(R.id.NavigateTitle).text("反馈记录");

		mListView = (ListView) findViewById(R.id.feedback_history_list);
		feedbackListAdapter = new FeedbackListAdapter(this, feedbackList);
		mListView.setAdapter(feedbackListAdapter);
	}

	private void request() {
		sendRequestWithDialog(FeedBackUrl, null, "initFeedBack");
	}

	public void initFeedBack(String url, JSONObject result, AjaxStatus stat) {
		if (url.equals(FeedBackUrl) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				case 0:
					// Codes other than 1 and 0 are ignored without a message.
					MakeToast("获取失败");
					break;
				default:
					break;
				}

			} catch (Exception e1) {
				// A JSON error inside updatedata also ends here, and items parsed before the bad
				// entry stay in the list without a refresh.
				e1.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * Appends without clearing, so a second call with the same array would show every record
	 * twice. Each entry needs ID, Content, Reply and CreateTime, or getString throws.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);
			FeedBack childItem = new FeedBack();
			childItem.setId(childobject.getString("ID"));
			childItem.setContent(childobject.getString("Content"));
			childItem.setReply(childobject.getString("Reply"));
			childItem.setTime(childobject.getString("CreateTime"));
			feedbackList.add(childItem);
		}
		feedbackListAdapter.notifyDataSetChanged();
	}

	/**
	 * 反馈记录列表
	 * 
	 */
	class FeedbackListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<FeedBack> dataList;

		/**
		 * Keeps the caller's list itself, so changes the activity makes show after
		 * notifyDataSetChanged.
		 */
		public FeedbackListAdapter(Context context, ArrayList<FeedBack> dataList) {
			this.mContext = context;
			this.dataList = dataList;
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
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FeedBack feedback = dataList.get(position);
			if (convertView == null) {
				// Inflates only when no recycled row is given; otherwise the old row is refilled
				// below.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.feedback_history_item, parent, false);
			}
			mQ.recycle(convertView);
			mQ.id(R.id.tv_time).text(feedback.getTime());
			mQ.id(R.id.tv_content).text(feedback.getContent());
			// A reply equal to the text "null" is shown as an empty line instead of that word.
			if(feedback.getReply().equals("null")){
				mQ.id(R.id.tv_reply).text("");
			} else {
				mQ.id(R.id.tv_reply).text(feedback.getReply());
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
	}

}
