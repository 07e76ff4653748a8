/*
 * Shows one scenic area's videos in a grid. onCreate builds the list URL from the "ScenicAreaId"
 * extra, keeps it in url and sends it with a progress dialog. initVideo turns the reply into Video
 * objects and appends them to dataList, which the grid adapter reads.
 */
package com.galnovik.wireless.eastlake.module.mainpage.vedio;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Video;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Videos of the scenic area given by the "ScenicAreaId" extra; a tap plays one (VideoGridAdapter).
 */
public class VideoListActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<Video> dataList = new ArrayList<Video>();
	private VideoGridAdapter videoGridAdapter;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_video_list);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("景区视频");
		videoGridAdapter = new VideoGridAdapter(this, dataList);
		((GridView) findViewById(R.id.scenic_video_grid)).setAdapter(videoGridAdapter);
		url = UrlSource.getScenicVideoList(getIntent().getStringExtra("ScenicAreaId"));
		sendRequestWithDialog(url, null, "initVideo");
	}

	public void initVideo(String url, JSONObject result, AjaxStatus stat) {
		// A reply whose URL differs from the stored one, or no reply at all, shows 网络不给力 and
		// leaves the list alone.
		if (!url.equals(this.url) || result == null) {
			MakeToast("网络不给力");
			return;
		}
		try {
			// getInt, getJSONArray and getString throw on missing or mistyped keys, so any such
			// reply ends in the catch with 获取失败.
			if (result.getInt("Result") != 1) {
				MakeToast("获取失败");
				return;
			}
			JSONArray array = result.getJSONArray("ReturnValue");
			// Each item must carry UrlOriginal, UrlReduce and FileName, used for the playable
			// file, the picture and the title.
			for (int j = 0; j < array.length(); j++) {
				JSONObject o = array.getJSONObject(j);
				Video v = new Video();
				v.setVedioUrl(o.getString("UrlOriginal"));
				v.setImageUrl(o.getString("UrlReduce"));
				v.setName(o.getString("FileName"));
				dataList.add(v);
			}
			if (dataList.isEmpty()) {
				MakeToast("暂无视频");
			}
			videoGridAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			MakeToast("获取失败");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Navigateleft) {
			finish();
		}
	}
}
