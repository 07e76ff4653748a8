// Stand-in for the Baidu panorama SDK's MKGeneralListener (key/permission check callback).
package com.baidu.lbsapi;

public interface MKGeneralListener {
	/** 0 when the key check passed; the stand-in never checks a key, so it is not called. */
	void onGetPermissionState(int iError);
}
