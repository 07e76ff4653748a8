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
			Date date1=new Date();
			Date date2=new Date();
			date2.setHours(9);
			date2.setMinutes(0);
			date2.setSeconds(0);
			
			long date1Time=date1.getTime();
			long date2Time=date2.getTime();
			long calendarTime=0L;
			if (date2Time-date1Time<0) {//超过今天早上9点，从明天早上9点开始
				calendarTime=nowTime+date2Time-date1Time+1000L*60L*60L*24L;
			}else{
				calendarTime=nowTime+date2Time-date1Time;
			}
			Intent intent2=new Intent(context,NotifyReceiver.class);
			bundle=new Bundle();
			bundle.putSerializable("type", "WuhanAlarm");
			intent2.putExtras(bundle);
			PendingIntent sender=PendingIntent.getBroadcast(
					context, 0, intent2, 0);  

			AlarmManager aManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			aManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarTime,
					1000*60*60*24, sender);
		}else if (type!=null&&type.equals("WuhanAlarm")) {
			Log.v("NotifyReceiver", "NotifyReceiver2");
			boolean isWarm=false;
			Date nowDate=new Date();
			LocalDB localDB=LocalDB.create();
			Log.v("NotifyReceiver", " "+localDB);
			ArrayList<Route> routes=localDB.getRouteList();
			Log.v("NotifyReceiver", "NotifyReceiver3");
			for (int i = 0; i < routes.size(); i++) {
				try {
					Route route=routes.get(i);
					if (route.getIsWarm()==1) {
						SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
						Date startDate=format.parse(route.getStart_day());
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
