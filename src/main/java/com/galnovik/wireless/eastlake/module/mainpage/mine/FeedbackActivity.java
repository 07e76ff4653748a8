/*
 * Runs a feedback screen laid out as a chat. The list opens with a canned greeting. Pressing send
 * checks the text and the login state, then posts the text with the user id. On a success response
 * it adds the user's message plus a canned reply. onCreate must create al_msg and the adapter
 * before receiveMessage(true), because that call adds to both. s_message keeps the text from the
 * click, and the success handler later shows it. data is one map refilled on each send.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etContent;
	String s_message = "";
	Map<String, Object> data = new HashMap<String, Object>();

	private MyQuery mQuery;

	private ListView mListView;
	private ArrayList<ChatMsg> al_msg;
	private ChatAdapter adapter_chat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mQuery = new MyQuery(this);
		initView();
		al_msg = new ArrayList<ChatMsg>();
		adapter_chat = new ChatAdapter(this, al_msg);
		mListView.setAdapter(adapter_chat);
		// Inserts the greeting at index 0; with the list empty the count becomes 1 and the scroll
		// goes to position 0.
		receiveMessage(true);
	}

	private void initView() {
		mQuery.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQuery.id(R.id.NavigateTitle).text("意见反馈");
		mQuery.id(R.id.iv_feedback_history).visibility(View.VISIBLE).clicked(this);
		mQuery.id(R.id.btn).clicked(this);

		etContent = (EditText) findViewById(R.id.et);
		mListView = (ListView) findViewById(R.id.feedback_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.btn:
			s_message = etContent.getText().toString();
			// Whitespace-only input is rejected here, but the untrimmed text is what gets posted
			// and later shown.
			if (s_message.trim().equals("")) {
				MakeToast("请输入反馈内容");
				break;
			}
			// An empty stored user id is treated as not logged in and stops the send before any
			// request.
			if (KApplication.s_preferences.getUserId().equals("")) {
				MakeToast("请登录后反馈");
				break;
			}
			if (s_message != null) {
				data.put("Content", s_message);
				data.put("AppUserId", KApplication.s_preferences.getUserId());
				// The last argument matches the name of PostCreateFeedback below, which handles
				// this request's response.
				sendRequestWithDialog(UrlSource.PostCreateFeedback(), data,
						"PostCreateFeedback");
			}
			break;
		case R.id.iv_feedback_history:
			if (KApplication.s_preferences.getUserId().equals("")) {
				MakeToast("请登录后查看");
				break;
			}
			startActivity(new Intent(this, FeedbackHistoryActivity.class));
			break;
		default:
			break;
		}
	}

	public void PostCreateFeedback(String url, JSONObject result,
			AjaxStatus stat) {

		Log.e("result=================", result + "");

		// A response for another URL or with no body is treated as a network failure.
		if (url.equals(UrlSource.PostCreateFeedback()) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:// 成功
					sendMessage(s_message);
					break;
				// No break: a 0 result falls through to default and shows the same failure toast
				// as any unknown code.
				case 0:// 失败

				default:
					MakeToast("意见反馈失败");
					break;
				}

			} catch (Exception e1) {
				// A missing or non-integer "Result" ends here and shows the user nothing.
				e1.printStackTrace();
			}

		} else {
			MakeToast("网络不给力");
		}
		return;

	}
	private String getDateTime() {
		// Only year, month and day; the stamp has no time of day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date().getTime());
	}

	private void sendMessage(String message) {
		ChatMsg msg = new ChatMsg();
		msg.s_content = message;
		msg.s_time = getDateTime();
		// false marks the user's own message; canned replies set true.
		msg.b_isComMsg = false;

		al_msg.add(msg);

		adapter_chat.notifyDataSetChanged();
		etContent.setText("");

		// After one successful send the list holds greeting, user message and reply, so the count
		// is 3 and the list scrolls to position 2.
		receiveMessage(false);
	}

	private void receiveMessage(boolean b_first) {
		ChatMsg msg = new ChatMsg();
		msg.s_time = getDateTime();
		msg.b_isComMsg = true;

		if (b_first) {
			msg.s_content = getResources().getString(R.string.feedback_first);
			// The greeting goes to the front so it stays first, while later replies are appended.
			al_msg.add(0, msg);
		} else {
			msg.s_content = getResources().getString(R.string.feedback_second);
			al_msg.add(msg);
		}

		adapter_chat.notifyDataSetChanged();
		mListView.setSelection(adapter_chat.getCount() - 1);
	}
}
