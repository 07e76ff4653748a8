/*
 * Shows one scenic spot passed in the intent under "ScenicDetail": its name, introduction, first
 * large image and image count. It also offers an audio guide when the database holds voices for
 * the spot in the current language. onCreate reads the spot first because the voice lookup,
 * initData and the click handler all use it. AfterMusicOn hands the first voice to PlayMusicView
 * with a local file path, and onDestroy releases playback for the same URL.
 */
package com.galnovik.wireless.eastlake.module.main_en;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.Voice;
import com.galnovik.wireless.eastlake.widget.PlayMusicView;

import java.util.ArrayList;

public class ENScenicspotDetailActivity extends BaseActivity implements View.OnClickListener{
	private PlayMusicView musicView;
	private String s_url_currentMusic;
	private ScenicPort spot;
	private ArrayList<Voice> voices = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenicspots_detail_en);
		spot = (ScenicPort) getIntent().getSerializableExtra("ScenicDetail");
		voices = mDB.getVoiceByRelationID(spot.s_Id,getCurrentLanguage());
		musicView = (PlayMusicView) findViewById(R.id.music_view);
		// The player is hidden when no voice exists for this spot and language.
		if (voices==null||voices.size()==0) {
			musicView.setVisibility(View.GONE);
		}else {
			musicView.setVisibility(View.VISIBLE);
		}
		initTitle();
		initData();
		
	}
	
	@Override
	protected void AfterMusicOn() {// 执行父类的处理过程
		super.AfterMusicOn();
		if (voices!=null&&voices.size()>0) {
			String s_url = voices.get(0).s_url;
            if (!TextUtils.isEmpty(s_url)) {
                // Only the first voice is used, with its local copy at
                // APPPATH/dirName/Voices/<language dir>/fileName; nothing is set when its URL is
                // empty.
                musicView.setMusic(this, s_url, Const.APPPATH+"/"+spot.dirName+"/"+"Voices"+"/"+getCurrentLanguageDir()+"/"+voices.get(0).s_fileName);
                s_url_currentMusic = s_url;
            } 
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {// 在退出界面时，自动释放资源（停止播放）。
		// Releases by the same first-voice URL that AfterMusicOn passed to setMusic, before the
		// base class tears down.
		if (voices!=null&&voices.size()>0) {
			String s_url = voices.get(0).s_url;
            if (!TextUtils.isEmpty(s_url)) {
            	musicView.release(s_url);
            }
		}
		super.onDestroy();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.main_image_page).clicked(this);
	}

	private void initData() {
		mQ.id(R.id.tv_name).text(spot.getName());
		mQ.id(R.id.tv_introduce).text(spot.getIntro());
		if (spot.s_BigUrlList!=null&&spot.s_BigUrlList.size()!=0) {
			mImageLoader.setImageView(mQ.id(R.id.iv_image),
					spot.s_BigUrlList.get(0), R.drawable.default_pic);
		}else {
			mImageLoader.setImageView(mQ.id(R.id.iv_image),
					null, R.drawable.default_pic);
		}
		
		// Shows the number of large images, or 0 when the list is null; appending the empty string
		// turns the int into text.
		mQ.id(R.id.tv_num).text((spot.s_BigUrlList != null ? spot.s_BigUrlList.size() : 0)+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.main_image_page:
			// Passes the whole large-image list, which may be null, to the photo viewer.
			startActivity(new Intent(this, GalnovikPhotoActivity.class).putExtra("list", spot.s_BigUrlList));
			break;
		default:
			break;
		}
	}
}
