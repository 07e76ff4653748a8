/*
 * Logs a user in with either account and password or QQ. Both paths post to the server and finish
 * in initLogin. On success, initLogin saves the returned user ID, sets RESULT_OK and closes the
 * screen. The screen also links to registration, through AccountActivity with the register key,
 * and to password recovery.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.ThirdLoginQQ;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录：账号密码登录（UrlSource.Login）或QQ登录（ThirdLoginQQ，再到 UrlSource.ThirdLogin），
 * 成功后保存用户并返回 RESULT_OK；可去注册和找回密码。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		ThirdLoginQQ.OnChangeInfoListener {

	private static final String QQ_APP_ID = "100000000";

	private EditText et_account, et_password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text(getString(R.string.account_login_title));
		mQ.id(R.id.btn_login).clicked(this);
		mQ.id(R.id.tv_login_register).clicked(this);
		mQ.id(R.id.tv_login_forget).clicked(this);
		mQ.id(R.id.btn_login_qq).clicked(this);
		et_account = (EditText) findViewById(R.id.et_login_account);
		et_password = (EditText) findViewById(R.id.et_login_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.btn_login:
			// The account is trimmed but the password is sent exactly as typed, spaces included.
			String account = et_account.getText().toString().trim();
			String password = et_password.getText().toString();
			if (account.equals("")) {
				MakeToast(getString(R.string.account_enter_account));
			} else if (password.equals("")) {
				MakeToast(getString(R.string.account_enter_password));
			} else {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("userName", account);
				data.put("password", password);
				sendRequestWithDialog(UrlSource.Login(), data, "initLogin");
			}
			break;
		case R.id.tv_login_register:
			startActivity(new Intent(this, AccountActivity.class).putExtra(
					AccountActivity.ACCOUNT_VIEW_KEY, AccountActivity.ACCOUNT_REGISTER));
			break;
		case R.id.tv_login_forget:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		case R.id.btn_login_qq:
			// A new ThirdLoginQQ is created on every tap, and this activity becomes its listener,
			// so onChangeInfo receives the authorised QQ data.
			ThirdLoginQQ qq = ThirdLoginQQ.createInstance(this, QQ_APP_ID);
			qq.setOnChangeListener(this);
			qq.onClickLogin();
			break;
		}
	}

	/** QQ 授权及用户信息已取得：用 openID 在服务器登录。 */
	@Override
	public void onChangeInfo(Object info) {
		// info must be a Map holding openID, accessToken and userInfo. userInfo may be absent, and
		// then the nickname is sent empty.
		Map<?, ?> qq = (Map<?, ?>) info;
		JSONObject userInfo = (JSONObject) qq.get("userInfo");
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("OpenID", qq.get("openID"));
		data.put("AccessToken", qq.get("accessToken"));
		data.put("NickName", userInfo == null ? "" : userInfo.optString("nickname"));
		// The same callback name is used as for password login, so both paths share one success
		// rule.
		sendRequestWithDialog(UrlSource.ThirdLogin(), data, "initLogin");
	}

	@Override
	public void onLogout() {
	}

	public void initLogin(String url, JSONObject result, AjaxStatus status) {
		if (result == null) {
			MakeToast(getString(R.string.network_error));
		} else if (result.optInt("Result") == 1 && result.optJSONObject("ReturnValue") != null) {
			JSONObject user = result.optJSONObject("ReturnValue");
			// Only the user's ID is stored. Other screens, such as PasswordModification, read it
			// back and treat an empty string as logged out.
			KApplication.s_preferences.setUserId(user.optString("ID"));
			MakeToast(getString(R.string.account_login_ok));
			// RESULT_OK is set only on this path, so a caller started for a result can tell a real
			// login from a back press.
			setResult(RESULT_OK);
			finish();
		} else {
			MakeToast(getString(R.string.account_login_fail));
		}
	}
}
