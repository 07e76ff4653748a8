package com.galnovik.wireless.eastlake.module.main_en;

import android.os.Bundle;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicDetailActivity;

/**
 * The area detail that ENRecommendListAdapter opens with "ScenicArea": ScenicDetailActivity with
 * the name, introduction and address in the current language.
 */
public class ENScenicDetailActivity extends ScenicDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScenicArea area = mDB.getScenicById(((ScenicArea) getIntent().getSerializableExtra("ScenicArea")).s_ID);
		if (area != null) {
			mQ.id(R.id.tv_name).text(area.getName());
			mQ.id(R.id.tv_introduce).text(area.getIntro());
			mQ.id(R.id.tv_address).text(area.getAddress());
		}
	}
}
