/*
 * Shows the signed-in user's messages in a list that loads ten per page and fetches the next page
 * when the user pulls up from the end. Without a stored user id it first opens the login screen
 * and loads only after a RESULT_OK return. Every page response goes to initMessages, which passes
 * parsed arrays to updatedata. updatedata appends to dataList, the same list the adapter displays.
 * index and isLoadMore together let a failed or empty next-page fetch roll index back, so the same
 * page is requested again.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Message;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshBase;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView lv_messages;
	private MessageListAdapter messageListAdapter;
	private ArrayList<Message> dataList = new ArrayList<Message>();
	/**
	 * Zero-based page number sent with each request; size is the page length.
	 */
	private int index = 0;
	private int size = 10;
	/**
	 * 0 before any pull-up and 1 after; subtracting it from index undoes a page increment only
	 * when one was made.
	 */
	private int isLoadMore = 0;
	private String AppUserID = "";

	/**
	 * Created on the activity's thread, so upToMore runs there after the one-second delay posted
	 * by a pull-up.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message);
		AppUserID = KApplication.s_preferences.getUserId();
		initTitle();
		initView();
		// An empty id means no signed-in user; request code 1 is matched in onActivityResult.
		if(AppUserID.equals("")) {
			startActivityForResult(new Intent(this, LoginActivity.class), 1);
		} else {
			doRequest();
		}
	}

	public void doRequest() {
		sendRequestWithDialog(
				UrlSource.GetMyMessageInformation(AppUserID, index,size), null,
				"initMessages");
	}

	private void upToMore() {
		// Example: after page 0, a pull-up moves index to 1 and sets isLoadMore to 1; if that page
		// fails or comes back empty, index drops back to 0 and the next pull-up asks for page 1
		// again.
		index++;
		isLoadMore = 1;
		sendRequestWithDialog(
				UrlSource.GetMyMessageInformation(AppUserID, index, size),
				null, "initMessages");
	}

	// 获取我的消息列表
	public void initMessages(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result==================", result + "============");
		if (result != null) {
			try {
				// getInt throws when Result is missing or not a number; the catch below then only
				// ends the refresh animation.
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					index -= isLoadMore; // 失败的页下次重取
					lv_messages.onRefreshComplete();
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;

				default:
					lv_messages.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				lv_messages.onRefreshComplete();
			}
		} else {
			MakeToast("网络不给力");
			index -= isLoadMore; // 失败的页下次重取
			lv_messages.onRefreshComplete();
		}
	}

	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		// The first load appends even an empty array, leaving the list empty; an empty array on a
		// load-more means there are no further pages.
		if (jsonArray.length() != 0 || isLoadMore != 1) {
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				Message childItem = new Message();
				childItem.setId(childobject.getString("ID"));
				childItem.setMessageTitle(childobject
						.getString("MessageTitle"));
				childItem.setMessageDetail(childobject
						.getString("MessageDetail"));
				try {
					// A missing or non-integer InfoType falls back to 1; any other missing key
					// throws out of the loop, leaving items added so far in dataList without
					// notifying the adapter.
					childItem.setInfoType(childobject.getInt("InfoType"));
				} catch (Exception e) {
					childItem.setInfoType(1);
				}
				childItem.setIsBroadcast(childobject.getInt("IsBroadcast"));
				childItem.setRelationId(childobject.getString("RelationId"));
				childItem.setCreateTime(childobject.getString("CreateTime"));
				dataList.add(childItem);
			}
			messageListAdapter.notifyDataSetChanged();
			lv_messages.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			index -= isLoadMore; // 下次仍从这一页取
			lv_messages.onRefreshComplete();
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("消息");
	}

	private void initView() {
		lv_messages = (PullToRefreshListView) findViewById(R.id.lv_messages);
		// Only pulling up from the end triggers a refresh, which is why onPullDownToRefresh is
		// empty.
		lv_messages.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		messageListAdapter = new MessageListAdapter(this, dataList);
		lv_messages.setAdapter(messageListAdapter);
		lv_messages
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			switch (resultCode) {
			case RESULT_OK:
				// Reread because login stored a new user id after onCreate captured the empty one.
				AppUserID = KApplication.s_preferences.getUserId();
				doRequest();
				break;
			default:
				break;
			}
		}
	}
}
