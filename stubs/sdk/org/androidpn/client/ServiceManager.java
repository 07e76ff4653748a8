// Stand-in for the androidpn push client's ServiceManager. Push comes from a server that commands
// devices and is not rebuilt here: the stand-in keeps its settings and starts nothing.
package org.androidpn.client;

import android.content.Context;

public class ServiceManager {
	private int notificationIcon;

	public ServiceManager(Context context) {
	}

	public void setNotificationIcon(int iconId) {
		notificationIcon = iconId;
	}

	public void startService() {
	}
}
