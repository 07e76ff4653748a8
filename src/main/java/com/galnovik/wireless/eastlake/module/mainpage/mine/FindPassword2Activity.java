/*
 * Second step of phone-based password recovery. It takes the account passed in as the "username"
 * extra, checks the new password fields and the entered code, and posts all three to the reset
 * endpoint. PostModifyNewPassword reads the response's "Code" and shows one toast for success, one
 * for a wrong code and one for any other failure.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过手机找回密码  （第二步）
 * 
 */
public class FindPassword2Activity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_register_verification;
	private EditText et_register_password;
	private EditText et_register_repassword;

	private String username;

	Map<String, Object> data = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_repassword_2);
		// Null if the starting intent has no "username" extra, and then posted as null.
		username = getIntent().getStringExtra("username");
		initTitle();
		initView();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft_image).visibility(View.VISIBLE)
				.clicked(this);
		mQ.id(R.id.NavigateTitle).text("找回密码");
	}

	private void initView() {
		mQ.id(R.id.btn_register_zc).clicked(this);
		et_register_verification = (EditText) findViewById(R.id.et_register_verification);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_register_repassword = (EditText) findViewById(R.id.et_register_repassword);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft_image:
			finish();
			break;
		case R.id.btn_register_zc:
			// Checks run in order and stop at the first problem: empty new password, then a
			// mismatch with the repeat, then an empty code.
			if (et_register_password.getText().toString().trim()
					.equals("")) {
				MakeToast("请输入重置密码！");
				break;
			}
			// Compares untrimmed text, so trailing spaces count, and the password is posted
			// untrimmed as well.
			if (!et_register_password.getText().toString()
					.equals(et_register_repassword.getText().toString())) {
				MakeToast("两次密码不一致！");
				break;
			}
			if (et_register_verification.getText().toString().trim()
					.equals("")) {
				MakeToast("验证码不正确！");
				break;
			}
			// The shared map is overwritten key by key, so a resend replaces all three values.
			data.put("UserName", username);
			data.put("NewPassword", et_register_password.getText().toString());
			data.put("Code", et_register_verification.getText().toString().trim()); // 验证码由服务器核对
			// The last argument matches the name of PostModifyNewPassword below, which handles the
			// response.
			sendRequestWithDialog(UrlSource.PostModifyNewPassword(), data,
					"PostModifyNewPassword");
			
			break;
		}
	}
	public void PostModifyNewPassword(String url, JSONObject result,
			AjaxStatus stat) {
		Log.e("result==============", result + "");
		if (result != null) {
			try {
				// The status key here is "Code", not the "Result" read by the feedback screens.
				int resultCode = result.getInt("Code");
				switch (resultCode) {
				case 200:
					MakeToast("修改成功");
					break;
				case 404: // 验证码不对或未发过
					MakeToast("验证码不正确！");
					break;

				default:
					MakeToast("修改失败");
					break;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}

	}
}
