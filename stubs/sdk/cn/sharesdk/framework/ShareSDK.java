// Stand-in for ShareSDK 2.x's ShareSDK (set-up of the outside sharing service; nothing to set up here).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
