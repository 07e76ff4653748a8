// Stand-in for the androidpn push client's ServiceManager. Push comes from a server that commands
// devices and is not rebuilt here: the stand-in starts nothing.
package org.androidpn.client;

import android.content.Context;

public class ServiceManager {
	public ServiceManager(Context context) {
	}

	public void setNotificationIcon(int iconId) {
	}

	public void startService() {
	}
}
