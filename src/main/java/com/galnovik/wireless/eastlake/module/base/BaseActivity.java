package com.galnovik.wireless.eastlake.module.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.service.MusicService;
import com.galnovik.wireless.eastlake.service.UpdateService;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the app's screens: view binding (mQ), the local database, pictures, server requests with
 * callbacks by name, toasts, one shared progress dialog, and the bound MusicService.
 */
public class BaseActivity extends Activity {
	protected MyQuery mQ;
	public LocalDB mDB;
	protected ImageLoader mImageLoader;
	/** Set once the MusicService is bound; AfterMusicOn follows. */
	public MusicService.ServiceBinder mMusicService;
	private ProgressDialog mDialog;
	private boolean mBound;

	private final ServiceConnection mMusicConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service instanceof MusicService.ServiceBinder) {
				mMusicService = (MusicService.ServiceBinder) service;
			}
			AfterMusicOn();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMusicService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQ = new MyQuery(this);
		mDB = LocalDB.getInstance();
		mImageLoader = new ImageLoader(mQ);
		mBound = bindService(new Intent(this, MusicService.class), mMusicConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		if (mBound) {
			unbindService(mMusicConnection);
			mBound = false;
		}
		super.onDestroy();
	}

	/** Called when the MusicService is bound (mMusicService is then set). */
	protected void AfterMusicOn() {
	}

	/**
	 * Requests url (GET when params is null, else a form POST) and calls this activity's public
	 * method callbackName(String url, JSONObject json, AjaxStatus status); json is null on failure.
	 */
	public void sendRequest(String url, Map<String, ?> params, String callbackName) {
		mQ.ajax(url, params, JSONObject.class, this, callbackName);
	}

	/** As sendRequest, with the progress dialog showing until the reply is in. */
	public void sendRequestWithDialog(String url, Map<String, ?> params, String callbackName) {
		showDialog(getString(R.string.core_loading));
		mQ.progress(mDialog).ajax(url, params, JSONObject.class, this, callbackName);
	}

	public void MakeToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void MakeToastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/** Shows the activity's progress dialog with msg. */
	public void showDialog(String msg) {
		if (isFinishing()) {
			return;
		}
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setMessage(msg);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Asks the server for the latest version ({"Result":1,"ReturnValue":{"VersionCode":n,"Url":
	 * "..."}}); when n is above this app's versionCode, UpdateService downloads Url.
	 */
	public void checkVersion() {
		mQ.ajax(UrlSource.getUpdateVersionUrl(), JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				JSONObject v = json == null || json.optInt("Result") != 1 ? null
						: json.optJSONObject("ReturnValue");
				if (v == null || v.optString("Url").length() == 0) {
					return;
				}
				int current;
				try {
					current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (Exception e) {
					return;
				}
				if (v.optInt("VersionCode") > current) {
					startService(new Intent(BaseActivity.this, UpdateService.class)
							.putExtra("titleId", R.string.app_name).putExtra("url", v.optString("Url")));
				}
			}
		});
	}

	/** The language of voices and names: "zh", "en" or "fr". */
	public String getCurrentLanguage() {
		return KApplication.language;
	}

	/** The folder of the current language's voices in an offline package (Voices/<dir>/). */
	public String getCurrentLanguageDir() {
		return KApplication.language;
	}
}
