/*
 * Runs as a foreground service with an ongoing notification, built from the "logo" drawable, for
 * the time it is started, and logs when it starts and when it is destroyed.
 */
package com.sina.weibomonitor;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.sina.weibomonitor.utils.ResourceUtil;
import com.sina.weibomonitor.utils.Utils;

public class UpdateDataService extends Service {

	public IBinder onBind(Intent intent) {
		  return null ;
	}
	private static final String MONITORTITLE = "监控新浪微博手机客户端";
	private static final String MONITORCONTENT = "监控中";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int drawbleId = ResourceUtil.getDrawableId(getApplicationContext(), "logo");
		Bitmap  bitmap = BitmapFactory.decodeResource(
				getResources(), drawbleId);
		Notification noti = new NotificationCompat.Builder(getApplicationContext())
				.setContentTitle(MONITORTITLE).setContentText(MONITORCONTENT)
				.setLargeIcon(bitmap).setSmallIcon(drawbleId)
				.setOngoing(true).getNotification();
		// startId doubles as the notification id; start ids begin at 1, which meets the non-zero
		// id startForeground needs.
		startForeground(startId, noti);
		
		Utils.logcat("service is start!");
		// Sticky restarts may pass a null intent, which this method never reads.
		return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.logcat("service is destory!");
	}
}
