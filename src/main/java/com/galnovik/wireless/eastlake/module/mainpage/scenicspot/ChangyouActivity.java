/*
 * Screen with a search field, season buttons and a grid of recommended scenic areas. It loads the
 * areas and each area's attachments from mDB and refreshes the grid adapter. The title bar's left
 * button closes the screen, while search and one recommendation image open other activities.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.main.BestListAdapter;
import com.galnovik.wireless.eastlake.module.main.SearchActivity;

import java.util.ArrayList;

public class ChangyouActivity extends  BaseActivity implements
		View.OnClickListener {

	/**
	 * 推荐景区列表
	 */
	private ArrayList<ScenicArea> scenicAreaList = new ArrayList<ScenicArea>();

	GridView lv_hotticket;

	private BestListAdapter bestListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initTitle and initView look up views.
		setContentView(R.layout.layout_changyou);
		initTitle();
		initView();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	private void initTitle()
	{
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("景区导览");
	}
	private void initView()
	{
		mQ.id(R.id.et_search).clicked(this);
		mQ.id(R.id.chun).clicked(this);
		mQ.id(R.id.xia).clicked(this);
		mQ.id(R.id.qiu).clicked(this);
		mQ.id(R.id.dong).clicked(this);
		mQ.id(R.id.tj_iv_jq3).clicked(this);
		
		lv_hotticket = (GridView) findViewById(R.id.lv_hotticket);
		bestListAdapter = new BestListAdapter(this, scenicAreaList);
		lv_hotticket.setAdapter(bestListAdapter);
		
		// Runs after the adapter is attached, so its notifyDataSetChanged refreshes the grid.
		initRecommendScenic();
	}
	/**
	 * 初始化景区推荐列表
	 */
	public void initRecommendScenic() 
	{
		// Refills the same list object that was handed to BestListAdapter instead of replacing it.
		scenicAreaList.clear();
		scenicAreaList.addAll(mDB.getScenicList());		
		// Attachments are loaded before notifying, so rows are drawn with them. This issues one
		// getAttachment query per area.
		initAttachment();
		bestListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 初始化景区附件
	 */
	private void initAttachment()
	{
		for(int i = 0; i < scenicAreaList.size(); i++)
		{
			ArrayList<Attachment> atList = mDB.getAttachment(scenicAreaList.get(i).s_ID);
			scenicAreaList.get(i).setS_AttachmentList(atList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Navigateleft:
				finish();
				break;
			case R.id.et_search:
				startActivity(new Intent(this, SearchActivity.class));
				break;
			case R.id.tj_iv_jq3:
				startActivity(new Intent(ChangyouActivity.this, ScenicActivity.class));
				break;
			case R.id.dong:
				break;
		}
	}
	
}
