/*
 * Shows a post taken from the intent in a header above a paged comment list. onCreate builds the
 * header once through showPost, then asks for comment page 0. initComment stores rows as maps
 * keyed by the names the SimpleAdapter binds. Sending a comment needs a stored user id. A
 * successful send clears the box, takes the new count from the reply, marks the result and reloads
 * page 0. Every pull-up asks for the page after pIndex.
 */
package com.galnovik.wireless.eastlake.module.mainpage.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Tiezi;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshBase;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One community post (extra "Tiezi"; "type" 1 = within a scenic area, which hides the area) with
 * its pictures and its comments (GetCommentList, 10 a page from page 0), and a box to comment.
 * Commenting needs a login (request code 11). The result is RESULT_OK once something changed, so
 * the list that started this screen (request code 11) reloads.
 */
public class TieziDetailsActivity extends BaseActivity implements View.OnClickListener {

	private static final int PAGE_SIZE = 10;

	private Tiezi tiezi;
	private PullToRefreshListView lv_comment;
	private EditText et_comment;
	private TextView tv_comment_num;
	private List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	/**
	 * Last comment page accepted. It moves only when a page is kept, so an empty or failed pull
	 * asks for the same page again.
	 */
	private int pIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_tiezi_details);
		tiezi = (Tiezi) getIntent().getSerializableExtra("Tiezi");
		((TextView) findViewById(R.id.NavigateTitle)).setText(R.string.tabs_tiezi_title);
		findViewById(R.id.Navigateleft).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_comment);

		lv_comment = (PullToRefreshListView) findViewById(R.id.lv_comment);
		View header = LayoutInflater.from(this).inflate(R.layout.tabs_tiezi_header, lv_comment.getRefreshableView(),
				false);
		// The header is filled before it is added, and it is added as not selectable, so it does
		// not act as a list item.
		showPost(header);
		lv_comment.getRefreshableView().addHeaderView(header, null, false);
		// The keys must match the names put in initComment; each key binds to the view id in the
		// same position.
		adapter = new SimpleAdapter(this, comments, R.layout.tabs_item_comment, new String[] { "AppUserName",
				"CreateTime", "Content" }, new int[] { R.id.tv_comment_name, R.id.tv_comment_time,
				R.id.tv_comment_content });
		lv_comment.setAdapter(adapter);
		lv_comment.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				request(pIndex + 1);
			}
		});
		request(0);
	}

	private void showPost(View header) {
		MyQuery q = new MyQuery(header);
		// A name ending in "null" is shown blank.
		q.id(R.id.tv_name).text(tiezi.getAppUserName().endsWith("null") ? "" : tiezi.getAppUserName());
		q.id(R.id.tv_time).text(tiezi.getTime());
		String area = tiezi.getScenicName();
		// The area shows only outside a scenic area (type other than 1), and only when the name is
		// non-empty and not the text "null".
		boolean showArea = getIntent().getIntExtra("type", 0) != 1 && area != null && area.length() > 0
				&& !area.equals("null");
		q.id(R.id.tv_address).text(showArea ? "来自  " + area : "").visibility(showArea ? View.VISIBLE : View.GONE);
		q.id(R.id.tv_content).text(tiezi.getContent());
		q.id(R.id.tv_type).text(tiezi.getInfoTypeName());
		q.id(R.id.tv_zan_num).text(tiezi.getPriseTotalCount() + "");
		tv_comment_num = (TextView) header.findViewById(R.id.tv_comment_num);
		tv_comment_num.setText(tiezi.getCommentTotalCount() + "");
		mImageLoader.setImageView(q.id(R.id.iv_touxiang), tiezi.getAppUserImage(), R.drawable.icon_login_);
		LinearLayout images = (LinearLayout) header.findViewById(R.id.ll_images);
		// Full-size urls of all the pictures; every thumbnail opens the viewer with the whole list
		// and no position.
		final ArrayList<String> urls = new ArrayList<String>();
		for (Tiezi.Image image : tiezi.getImageList()) {
			urls.add(image.getUrl());
			ImageView iv = (ImageView) LayoutInflater.from(this).inflate(R.layout.tabs_item_image, images, false);
			images.addView(iv);
			mImageLoader.setImageView(q.id(iv), image.getThumbnailUrl(), R.drawable.default_pic);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(TieziDetailsActivity.this, GalnovikPhotoActivity.class).putExtra("list",
							urls));
				}
			});
		}
		// The picture row is hidden when the post has no pictures.
		images.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void request(int index) {
		sendRequest(UrlSource.getComment(tiezi.getId(), index, PAGE_SIZE), null, "initComment");
	}

	public void initComment(String url, JSONObject result, AjaxStatus status) {
		lv_comment.onRefreshComplete();
		// No reply, or no ReturnValue array, counts as a network error; Result is not checked
		// here.
		JSONArray rows = result == null ? null : result.optJSONArray("ReturnValue");
		if (rows == null) {
			MakeToast(getString(R.string.network_error));
			return;
		}
		// Reads the page back from the request URL, e.g. pIndex=2 gives 2; the URL must contain
		// pIndex followed by digits, or parseInt throws.
		int index = Integer.parseInt(url.replaceAll(".*pIndex=(\\d+).*", "$1"));
		// An empty later page is the end and keeps pIndex; an empty page 0 still clears the list.
		if (index > 0 && rows.length() == 0) {
			MakeToast(getString(R.string.up_to_end));
			return;
		}
		pIndex = index;
		if (index == 0) {
			comments.clear();
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.optJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("AppUserName", o.optString("AppUserName"));
			row.put("CreateTime", o.optString("CreateTime"));
			row.put("Content", o.optString("Content"));
			comments.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	public void initCommentTiezi(String url, JSONObject result, AjaxStatus status) {
		if (result == null) {
			MakeToast(getString(R.string.network_error));
		} else if (result.optInt("Result") == 1) {
			et_comment.setText("");
			// The count is taken from the reply's ReturnValue, not made by adding one to the shown
			// count.
			tv_comment_num.setText(result.optInt("ReturnValue") + "");
			// Marks a change, so the list that opened this screen reloads when the user goes back.
			setResult(RESULT_OK);
			request(0);
		} else {
			MakeToast(result.optString("ReturnValue"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.btn_send:
			String text = et_comment.getText().toString().trim();
			// Login is checked before the text, so a logged-out user with an empty box goes to
			// login, not to the empty-comment toast.
			if (KApplication.s_preferences.getUserId().equals("")) {
				startActivityForResult(new Intent(this, LoginActivity.class), 11);
			} else if (text.length() == 0) {
				MakeToast(getString(R.string.tabs_comment_empty));
			} else {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("AppUserID", KApplication.s_preferences.getUserId());
				data.put("RelationID", tiezi.getId());
				// TopicType is the post's info type id.
				data.put("TopicType", tiezi.getInfoTypeId());
				data.put("Content", text);
				sendRequestWithDialog(UrlSource.getCommentTiezi(), data, "initCommentTiezi");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// logged in here: the list behind shows this user's likes and reports after it reloads
		if (requestCode == 11 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		}
	}
}
