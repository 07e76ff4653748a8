/*
 * Wraps the Tencent QQ SDK as a process-wide singleton that logs a user in and passes the user's
 * token, open ID and profile to one registered listener. createInstance must run first. It builds
 * the single object, stores the context in a static field and creates the static QQAuth and
 * Tencent objects that the login methods read. A login started by onClickLogin completes into
 * updateUserInfo, which fetches the profile asynchronously. The response is posted to mHandler,
 * which packs it into a map and calls the OnChangeInfoListener, while SDK errors and cancellations
 * end in toasts instead.
 */
package com.galnovik.wireless.eastlake.module.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class ThirdLoginQQ {

	private static ThirdLoginQQ _instance = null;
	/**
	 * These are static, so a later createInstance call replaces them for every caller, and they
	 * stay null until the first call.
	 */
	public static QQAuth mQQAuth;
	public static Tencent mTencent;
	public static Context mContext;
	private Activity mActivity;

	/**
	 * Built with no Looper argument, so it is bound to the looper of the thread that constructs
	 * the singleton, and the listener callbacks below run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_RESPONCE:
				// The listener receives this map keyed accessToken, openID and userInfo, where
				// userInfo is the SDK's raw profile response; onChangeListener must be set before
				// a response arrives because it is called without a check.
				HashMap<String, Object> info = new HashMap<String, Object>();
				info.put("accessToken", mTencent.getAccessToken());
				info.put("openID", mTencent.getOpenId());
				info.put("userInfo", msg.obj);
				onChangeListener.onChangeInfo(info);

				break;
			case MESSAGE_LOGOUT:
				onChangeListener.onLogout();
				break;

			}
		}

	};

	private UserInfo userInfo;
	private OnChangeInfoListener onChangeListener;

	private static final int MESSAGE_RESPONCE = 0;
	private static final int MESSAGE_LOGOUT = 1;
	private static final int MESSAGE_REGISTER = 2;

	private ThirdLoginQQ() {

	}

	/**
	 * Rebinds the singleton to a new context and app ID; mActivity is replaced only when the
	 * context is an Activity, so a non-Activity context keeps any earlier Activity.
	 */
	private void reLoad(Context context, String appId) {
		ThirdLoginQQ.getInstance().setmContext(context);
		if (context instanceof Activity) {
			ThirdLoginQQ.getInstance().setmActivity((Activity) context);
		}
		mQQAuth = QQAuth.createInstance(appId, context);
		mTencent = Tencent.createInstance(appId, context);
	}

	public static ThirdLoginQQ createInstance(Context context, String appId) {
		// The object is created once and reused, but every call runs reLoad again.
		if (_instance == null) {
			_instance = new ThirdLoginQQ();
		}
		_instance.reLoad(context, appId);
		return _instance;
	}

	/**
	 * Returns null until createInstance has run once.
	 */
	public static ThirdLoginQQ getInstance() {

		return _instance;
	}

	public void onClickLogin() {
		// When a session is already valid nothing happens, and the profile is fetched only after a
		// fresh login completes.
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new MyIUlistener() {
				@Override
				protected void doComplete(JSONObject values) {
					updateUserInfo();
				}
			};
			ThirdLoginQQ.getInstance().getmTencent()
					.loginWithOEM(mActivity, "all", listener, "10000144", "10000144", "xxxx");
		}

	}

	public void logout() {
		// Does nothing when createInstance never ran or no session is valid.
		if (null != ThirdLoginQQ.mQQAuth && null != ThirdLoginQQ.mContext
				&& ThirdLoginQQ.mQQAuth.isSessionValid()) {
			ThirdLoginQQ.mQQAuth.logout(ThirdLoginQQ.mContext);
		}
	}

	private void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new UpdateListener() {
				@Override
				public void doComplete(Object response) {
					Message msg = mHandler.obtainMessage();
					msg.obj = response;
					msg.what = MESSAGE_RESPONCE;
					mHandler.sendMessage(msg);
				}

			};
			// ready() repeats the session check and also requires a non-null open ID; when it
			// fails the user sees only a toast and no request is sent.
			if (ready()) {
				// The login-in-progress dialog is shown only when the stored context is a
				// BaseActivity.
				if (mContext instanceof BaseActivity) {
					((BaseActivity) mContext).showDialog("正在登陆中。。。");
				}
				userInfo = new UserInfo(mContext, mQQAuth.getQQToken());
				userInfo.getUserInfo(listener);
			}

		}
	}

	public boolean ready() {
		// Returns false without a toast when createInstance never ran; with SDK objects present
		// but no valid session or no open ID, it returns false and asks the user to log in first.
		boolean ready = false;
		if (null == mQQAuth) {
			ready = false;
		} else {
			ready = mQQAuth.isSessionValid()
					&& mQQAuth.getQQToken().getOpenId() != null;
			if (!ready) {
				Toast.makeText(mContext, "请先登录!", Toast.LENGTH_SHORT).show();
			}
		}
		return ready;
	}

	/**
	 * A blocking HTTP download that decodes the body into a Bitmap; it returns null on any
	 * IOException or when the data cannot be decoded, and as a network call it must run off the
	 * Android main thread.
	 */
	public static Bitmap getbitmap(String imageUri) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(imageUri);
			HttpURLConnection conn;

			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	/**
	 * Listener for the profile request: onComplete casts the response to JSONObject and hands it
	 * to doComplete, which the anonymous subclass in updateUserInfo overrides.
	 */
	class UpdateListener implements IUiListener {

		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		public void doComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(ThirdLoginQQ.mContext, "获取用户信息失败！", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(ThirdLoginQQ.mContext, "取消获取用户信息！",
					Toast.LENGTH_SHORT).show();
		}
	}

	public static QQAuth getmQQAuth() {
		return mQQAuth;
	}

	public static void setmQQAuth(QQAuth mQQAuth) {
		ThirdLoginQQ.mQQAuth = mQQAuth;
	}

	public static Tencent getmTencent() {
		return mTencent;
	}

	public static void setmTencent(Tencent mTencent) {
		ThirdLoginQQ.mTencent = mTencent;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		ThirdLoginQQ.mContext = mContext;
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public OnChangeInfoListener getOnChangeListener() {
		return onChangeListener;
	}

	public void setOnChangeListener(OnChangeInfoListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public interface OnChangeInfoListener {
		void onChangeInfo(Object info);

		void onLogout();
	};

	/**
	 * Login listener; the anonymous subclass in onClickLogin overrides doComplete to chain into
	 * updateUserInfo.
	 */
	class MyIUlistener implements IUiListener {
		@Override
		public void onComplete(Object result) {
			doComplete((JSONObject) result);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(ThirdLoginQQ.mContext, "登录失败！", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(ThirdLoginQQ.mContext, "取消登录！", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
