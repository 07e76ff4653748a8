/*
 * Asks the system telephony service, reached through the application context, whether the device
 * has a phone radio; a missing service counts as no phone.
 */
package com.galnovik.wireless.eastlake.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galnovik.wireless.eastlake.KApplication;

public class DeviceInfo {
	/** True when the device can make phone calls. */
	public static boolean isPhoneDevice() {
		TelephonyManager tm = (TelephonyManager) KApplication.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
}
