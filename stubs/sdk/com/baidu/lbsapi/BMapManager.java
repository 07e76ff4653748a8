// Stand-in for the Baidu panorama SDK's BMapManager (engine set-up before a PanoramaView is used).
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	/** No key to check here: the engine is ready at once. */
	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
