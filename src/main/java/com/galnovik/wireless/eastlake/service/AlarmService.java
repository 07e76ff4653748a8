/*
 * Shows a system-alert dialog about today's trip plan when the service is started with type
 * "WuhanAlarm", unless the previous recorded start was less than an hour ago. The static date
 * holds that last recorded time across starts for as long as the process lives.
 */
package com.galnovik.wireless.eastlake.service;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import java.util.Date;

public class AlarmService extends Service {

	static Date date;
	AlarmManager aManager;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("AlarmService", "AlarmService1");
		Date now=new Date();
		// On the first start the reference is set six hours away on the same day, e.g. 10:15 gives
		// 16:15 and 20:15 gives 02:15. The gap is then 6 or 18 hours, so the first alert always
		// passes the hour check.
		if (date==null) {
			date=new Date();
			date.setHours((now.getHours()+6)%24);
		}
		Log.v("AlarmService", "AlarmService2"); 
		// 距上次记录时间不足一小时则不提示
		if (Math.abs(now.getTime()-date.getTime())<1000*60*60) {
			// A suppressed start also moves the reference forward, so the hour is counted from the
			// latest start rather than from the last dialog.
			date=now;
			return super.onStartCommand(intent, flags, startId);
		}
		if (intent!=null) {
			String type=intent.getStringExtra("type");
			if (type!=null&&type.equals("WuhanAlarm")) {
				AlertDialog.Builder builder=new AlertDialog.Builder(getApplicationContext(), AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle("提示").setMessage("您今天有行程计划，请查看行程列表");
				builder.setNegativeButton("关闭", null);
				AlertDialog dialog=builder.create();
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
				date=now;
			}
		}
		Log.v("AlarmService", "AlarmService3"); 
		return super.onStartCommand(intent, flags, startId);
	} 

}
