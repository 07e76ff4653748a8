/*
 * Shows the payment result layout under a title, with a back button that closes the screen.
 */
package com.galnovik.wireless.eastlake.module.mainpage.order;

import android.os.Bundle;
import android.view.View;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;

public class OrderResultActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		initTitle();

	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("支付结果");
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;

		}
	}
}
