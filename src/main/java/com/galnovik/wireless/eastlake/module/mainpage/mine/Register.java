/*
 * Registers a user by mobile number inside AccountActivity. loadView binds the fields, and onClick
 * either requests an SMS code, which requires only a valid mobile, or validates all fields and
 * calls submit. getTitleId and submit are the hooks PasswordRecovery overrides, so both screens
 * share this flow.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：手机号取验证码（短信发到手机，服务器核对），两次密码，提交到 initUserRegister。
 */
class Register implements IAccount, View.OnClickListener {

	protected AccountActivity activity;
	protected EditText et_mobile, et_code, et_password, et_repassword;

	public Register(AccountActivity activity) {
		this.activity = activity;
	}

	/**
	 * Subclasses override this hook to set their own title while reusing loadView.
	 */
	protected int getTitleId() {
		return R.string.account_register_title;
	}

	@Override
	public void loadView() {
		((TextView) activity.findViewById(R.id.NavigateTitle)).setText(getTitleId());
		activity.findViewById(R.id.Navigateleft_image).setOnClickListener(this);
		activity.findViewById(R.id.btn_register_code).setOnClickListener(this);
		activity.findViewById(R.id.btn_register_zc).setOnClickListener(this);
		et_mobile = (EditText) activity.findViewById(R.id.et_register_account);
		et_code = (EditText) activity.findViewById(R.id.et_register_verification);
		et_password = (EditText) activity.findViewById(R.id.et_register_password);
		et_repassword = (EditText) activity.findViewById(R.id.et_register_repassword);
	}

	@Override
	public void onClick(View v) {
		// The mobile number is read and trimmed before the switch, so both buttons validate the
		// same value.
		String mobile = et_mobile.getText().toString().trim();
		switch (v.getId()) {
		case R.id.Navigateleft_image:
			activity.finish();
			break;
		case R.id.btn_register_code:
			// An invalid number shows a toast inside checkMobile and sends no request.
			if (checkMobile(mobile)) {
				activity.sendRequestWithDialog(UrlSource.GetValidateCode(mobile), null, "initValidateCode");
			}
			break;
		case R.id.btn_register_zc:
			String password = et_password.getText().toString();
			String code = et_code.getText().toString().trim();
			// The mobile is checked first. Only if it is valid are the password, repeat and code
			// checked, in that order, with one toast per click.
			if (!checkMobile(mobile)) {
				break;
			}
			if (password.trim().equals("")) {
				toast(R.string.account_enter_password);
			} else if (!password.equals(et_repassword.getText().toString())) {
				toast(R.string.account_passwords_differ);
			} else if (code.equals("")) { // the server checks the code itself
				toast(R.string.account_code_wrong);
			} else {
				submit(mobile, password, code);
			}
			break;
		}
	}

	/**
	 * Builds the request body and sends it. Overriding this method changes the endpoint and keys
	 * while keeping all the validation above.
	 */
	protected void submit(String mobile, String password, String code) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("UserName", mobile);
		data.put("Password", password);
		data.put("Code", code);
		activity.sendRequestWithDialog(UrlSource.UserRegister(), data, "initUserRegister");
	}

	private boolean checkMobile(String mobile) {
		// The whole string must be exactly 11 digits and start with 1. Ten digits, a leading 2 or
		// any letter fails.
		if (!mobile.matches("1\\d{10}")) {
			toast(R.string.account_enter_mobile);
			return false;
		}
		return true;
	}

	protected void toast(int id) {
		activity.MakeToast(activity.getString(id));
	}
}
