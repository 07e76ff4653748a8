// Stand-in for the Tencent QQ connect SDK's Tencent. QQ sign-in is an outside service and is not
// rebuilt: there is never a session, and login reports onError on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public String getAccessToken() {
		return null;
	}

	public String getOpenId() {
		return null;
	}

	public int loginWithOEM(Activity activity, String scope, final IUiListener listener, String registerChannel,
			String installChannel, String businessId) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError()));
		return -1;
	}
}
