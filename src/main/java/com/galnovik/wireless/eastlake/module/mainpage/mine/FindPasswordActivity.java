/*
 * First step of password recovery. It sends the entered account to the SMS endpoint. When the
 * response's "Code" is 200, it opens FindPassword2Activity with that account as the "username"
 * extra. Other codes map to toasts for a failed send, a phone that is not bound or an unknown
 * account.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;

import org.json.JSONObject;

/**
 * 通过手机找回密码 界面
 * 
 */
public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_register_account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_find_password);
		initTitle();
		initView();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft_image).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("找回密码");
	}

	private void initView() {
		mQ.id(R.id.btn_register_zc).clicked(this);
		et_register_account = (EditText) findViewById(R.id.et_register_account);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft_image:
			finish();
			break;
		case R.id.btn_register_zc:
			// Blank input stops here; the untrimmed text is what goes into the URL.
			if (et_register_account.getText().toString().trim().equals("")) {
				MakeToast("请输入账号");
				break;
			}
			sendRequestWithDialog(
					UrlSource.FindPDSendSMS(et_register_account.getText()
							.toString()), null, "initFindPDSendSMS");
			break;
		}
	}

	public void initFindPDSendSMS(String url, JSONObject result,
			AjaxStatus stat) {
		Log.e("result==============", result + "");
		if (result != null) {
			try {
				int resultCode = result.getInt("Code");
				switch (resultCode) {
				case 200: // 发送成功
					MakeToast("发送成功");
					// The account is read again from the field when the response arrives, so an
					// edit made while waiting changes what step two receives.
					startActivity(new Intent(this,FindPassword2Activity.class)
							.putExtra(
									"username", 
									et_register_account.getText().toString()));
					break;

				// 500 and any unlisted code give the same failure toast.
				case 500:// 发送失败
					MakeToast("发送失败");

					break;
				case 2:// 未绑定
					MakeToast("该账号未绑定手机号！");
					break;
				case 3:// 账号不存在
					MakeToast("账号不存在");
					break;
				default:// 发送失败
					MakeToast("发送失败");

					break;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			// A null body, with no code to read, is reported as a network problem.
			MakeToast("网络不给力");
		}

	}
}
