/*
 * Hosts one of three account screens, register, password recovery or password change, chosen by
 * the int intent extra under ACCOUNT_VIEW_KEY. It also receives the JSON replies for those
 * screens. onCreate inflates the matching ViewStub, then has AccountFactory build and load the
 * IAccount for the same index. The public methods taking a URL, a JSONObject and an AjaxStatus
 * have the AQuery ajax callback shape and toast the outcome. The register and password methods
 * close the activity on success.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewStub;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;

import org.json.JSONObject;

/**
 * 
 * @see DESCRIPTION 功能需求：<br>
 * 1、Register负责注册<br>
 * 2、PasswordRecovery忘记密码<br>
 * 3、PasswordModification修改密码
 * 
 */
public class AccountActivity extends BaseActivity {

	public static final String ACCOUNT_VIEW_KEY = "viewIndex";

	/**
	 * These must equal the indices AccountFactory.createView tests: 0, 1 and 2.
	 */
	public static final int ACCOUNT_REGISTER = 0;
	public static final int ACCOUNT_PASSWORD = 1;
	public static final int ACCOUNT_PASSWORD_CHANGE = 2;

	private ViewStub viewStub;

	private int i_loadView = 0;

	private IAccount accountView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// A missing extra falls back to ACCOUNT_REGISTER.
		i_loadView = getIntent().getIntExtra(ACCOUNT_VIEW_KEY,
				ACCOUNT_REGISTER);
		if (i_loadView == ACCOUNT_REGISTER) {
			viewStub = (ViewStub) findViewById(R.id.vs_register);
		} else if (i_loadView == ACCOUNT_PASSWORD) {
			viewStub = (ViewStub) findViewById(R.id.vs_repasswrod);
		} else if (i_loadView == ACCOUNT_PASSWORD_CHANGE) {
			viewStub = (ViewStub) findViewById(R.id.vs_changepasswrod);
		}
		// The chosen layout is inflated first, so it is in the view hierarchy before the IAccount
		// for that index is created and loaded.
		viewStub.inflate();

		accountView = AccountFactory.createView(i_loadView, this);
		accountView.loadView();
	}

	/**
	 * 
	 * @Title: initValidateCode
	 * @Description: 取验证码
	 */
	public void initValidateCode(String url, JSONObject result,
			AjaxStatus status) {
		// Only whether a reply came is logged
		Log.e("result==================", (result != null) + "");
		if (result != null) {
			try {
				// Result 1: the code went out by SMS only; the server checks the code sent with the
				// form. 0 shows a failure toast. Any other value is ignored, and a missing key only
				// prints a stack trace.
				switch (result.getInt("Result")) {
				case 0:
					Toast.makeText(this, "获取验证码失败", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null result means no JSON reply arrived; this is shown as a network problem toast.
			Toast.makeText(this, "网络不给力 ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * @Title: initUserRegister
	 * @Description: 用户注册
	 */
	public void initUserRegister(String url, JSONObject result,
			AjaxStatus status) {
		Log.e("result==================", result + "");
		// Only a reply for the register URL is handled; a different URL and a null result both
		// show the network toast. A reply without an integer Code throws inside the try, which
		// prints a stack trace and shows no toast.
		if (url.equals(UrlSource.UserRegister()) && result != null) {
			try {
				// Code 1 reports success and finishes; 2 reports an account already registered;
				// 500 and every other code report failure.
				switch (result.getInt("Code")) {
				case 1:
					Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 2:
					Toast.makeText(this, "账号已注册", Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * @Title: PostModifyPassword
	 * @Description: 用户修改密码
	 */
	public void PostModifyPassword(String url, JSONObject result,
			AjaxStatus status) {
		Log.e("result==================", result + "");
		if (url.equals(UrlSource.PostModifyPassword()) && result != null) {
			try {
				// 200 reports success and finishes; 404 reports a wrong old password; any other
				// code reports failure.
				switch (result.getInt("Code")) {
				case 200:
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 404:
					Toast.makeText(this, "原密码错误", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * @Title: PostModifyNewPassword
	 * @Description: 用户忘记密码
	 */
	public void PostModifyNewPassword(String url, JSONObject result,
			AjaxStatus status) {
		Log.e("result==================", result + "");
		if (url.equals(UrlSource.PostModifyNewPassword()) && result != null) {
			try {
				// 404 shows the same failure toast as any other code; only 200 finishes the
				// activity.
				switch (result.getInt("Code")) {
				case 200:
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 404:
					Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}
}
