/*
 * Schedules and handles the daily trip reminder. On boot it registers a repeating wake-up alarm at
 * 9:00 that broadcasts back to this same receiver with type "WuhanAlarm". On that broadcast it
 * scans the stored routes, and if a route flagged for reminders covers the current moment, it
 * starts AlarmService to show the dialog.
 */
package com.galnovik.wireless.eastlake.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.entity.Route;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotifyReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("NotifyReceiver", "NotifyReceiver1");
		Bundle bundle=null;
		String type=intent.getStringExtra("type");
		String actionString=intent.getAction();
		if (actionString!=null&&actionString.equals(Intent.ACTION_BOOT_COMPLETED)) {
			Log.v("NotifyReceiver", "NotifyReceiver11");
			long nowTime=System.currentTimeMillis();
			Date currentDate=new Date();
			Date alarmDate=new Date();
			alarmDate.setHours(9);
			alarmDate.setMinutes(0);
			alarmDate.setSeconds(0);
			
			long currentTime=currentDate.getTime();
			long alarmDateTime=alarmDate.getTime();
			long calendarTime=0L;
			// E.g. booting at 10:00 gives 9:00 minus 10:00 = -1 h, so the first alarm fires 23
			// hours later at 9:00 tomorrow. Booting at 7:00 gives an alarm 2 hours away.
			if (alarmDateTime-currentTime<0) {//超过今天早上9点，从明天早上9点开始
				calendarTime=nowTime+alarmDateTime-currentTime+AlarmManager.INTERVAL_DAY;
			}else{
				calendarTime=nowTime+alarmDateTime-currentTime;
			}
			Intent alarmIntent=new Intent(context,NotifyReceiver.class);
			bundle=new Bundle();
			bundle.putSerializable("type", "WuhanAlarm");
			alarmIntent.putExtras(bundle);
			// Request code 0 with the same target and no flags: a later boot gets the matching
			// PendingIntent, and setRepeating replaces the earlier alarm.
			PendingIntent sender=PendingIntent.getBroadcast(
					context, 0, alarmIntent, 0);  

			AlarmManager aManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			aManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarTime,
					AlarmManager.INTERVAL_DAY, sender);
		}else if (type!=null&&type.equals("WuhanAlarm")) {
			Log.v("NotifyReceiver", "NotifyReceiver2");
			boolean isWarm=false;
			Date nowDate=new Date();
			LocalDB localDB=LocalDB.create();
			Log.v("NotifyReceiver", " "+localDB);
			ArrayList<Route> routes=localDB.getRouteList();
			Log.v("NotifyReceiver", "NotifyReceiver3");
			// The first route found in range ends both loops.
			for (int i = 0; i < routes.size(); i++) {
				try {
					Route route=routes.get(i);
					if (route.getIsWarm()==1) {
						SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
						// start_day is parsed as midnight of that day in the default time zone. A
						// parse failure or any other exception skips only that route.
						Date startDate=format.parse(route.getStart_day());
						// Some j matches exactly when now lies in [start, start + days × 24 h).
						// E.g. days 3 covers the 72 hours from that midnight, and days 0 never
						// matches.
						for (int j = 0; j < route.getDays(); j++) {
							Log.v("NotifyReceiver", nowDate.getTime()+"");
							Log.v("NotifyReceiver", startDate.getTime()+"");
							if (nowDate.getTime()>=startDate.getTime()&&nowDate.getTime()-startDate.getTime()<1000L*60*60*24*(j+1)) {
								Log.v("NotifyReceiver", "true");
								isWarm=true;
								break;
							}
						}
						if (isWarm) {
							break;
						}
					}
				} catch (Exception e) {
				}
			}
			if (isWarm) {//有行程需要提醒
				Log.v("NotifyReceiver", "onReceive");
				Intent i=new Intent(context, AlarmService.class);
				Bundle bundle2=new Bundle();
				bundle2.putSerializable("type", "WuhanAlarm");
				i.putExtras(bundle2);
				
				context.startService(i);
			}
		}
	}

}
