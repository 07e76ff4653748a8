/*
 * Changes the logged-in user's password inside AccountActivity. loadView binds the title, buttons
 * and three fields in the activity's layout and must run before any click. onClick checks the
 * input locally and posts the user ID with the old and new passwords. The reply callback is named
 * PostModifyPassword and resolved on the activity.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码（已登录）：原密码和两次新密码，提交到 PostModifyPassword。
 */
class PasswordModification implements IAccount, View.OnClickListener {

	private AccountActivity activity;
	private EditText et_old, et_password, et_repassword;

	public PasswordModification(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadView() {
		((TextView) activity.findViewById(R.id.NavigateTitle)).setText(R.string.account_change_title);
		// The back image closes the whole AccountActivity. Every other click this class receives
		// is treated as a submit.
		activity.findViewById(R.id.Navigateleft_image).setOnClickListener(this);
		activity.findViewById(R.id.btn_register_zc).setOnClickListener(this);
		et_old = (EditText) activity.findViewById(R.id.et_old_password);
		et_password = (EditText) activity.findViewById(R.id.et_register_password);
		et_repassword = (EditText) activity.findViewById(R.id.et_register_repassword);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Navigateleft_image) {
			activity.finish();
			return;
		}
		// An empty stored user ID means no one is logged in.
		String userId = KApplication.s_preferences.getUserId();
		String password = et_password.getText().toString();
		if (userId.equals("")) {
			toast(R.string.account_login_first);
		} else if (et_old.getText().toString().equals("") || password.trim().equals("")) {
			toast(R.string.account_enter_password);
		} else if (!password.equals(et_repassword.getText().toString())) {
			toast(R.string.account_passwords_differ);
		} else {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("AppUserID", userId);
			data.put("OldPassword", et_old.getText().toString());
			data.put("NewPassword", password);
			activity.sendRequestWithDialog(UrlSource.PostModifyPassword(), data, "PostModifyPassword");
		}
	}

	private void toast(int id) {
		activity.MakeToast(activity.getString(id));
	}
}
