/*
 * Recovers a password using Register's form and its checks: the 11-digit mobile starting with 1, a
 * non-empty code and matching passwords. Only the title and the final request change. The request
 * goes to PostModifyNewPassword with NewPassword instead of Password, and the reply callback is
 * PostModifyNewPassword.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：与注册相同的手机号、验证码和两次密码，提交新密码到 PostModifyNewPassword。
 */
class PasswordRecovery extends Register {

	public PasswordRecovery(AccountActivity activity) {
		super(activity);
	}

	@Override
	protected int getTitleId() {
		return R.string.account_recovery_title;
	}

	@Override
	protected void submit(String mobile, String password, String code) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("UserName", mobile);
		data.put("NewPassword", password);
		data.put("Code", code);
		activity.sendRequestWithDialog(UrlSource.PostModifyNewPassword(), data, "PostModifyNewPassword");
	}
}
