/*
 * Shows a fixed under-development notice with a title bar whose back button closes the screen.
 */
package com.galnovik.wireless.eastlake.module.mainpage;

import android.os.Bundle;
import android.view.View;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;

public class DevelopingActivity extends BaseActivity implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kaifa_ing);
		initTitle();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("正在开发中");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is handled; it finishes this activity.
		case R.id.Navigateleft:
			this.finish();
			break;
		}
	}
}
