/*
 * Keeps an FPSTextView overlay in one corner of the screen, together with an ongoing notification
 * that toggles the overlay. Start extras ("fpson", "viewshow") and broadcasts drive the overlay
 * state: text colour, show, hide, notification tap, close, and screen on/off. refresh attaches the
 * view or updates its layout, and removeView detaches it. Both keep the static viewAdded flag in
 * step and pass it to the view. The corner comes from a counter saved in shared preferences under
 * "location", and each tap on the overlay advances it. If the notification is showing when the
 * service is destroyed, the service starts itself again.
 */
package com.sina.weibomonitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.sina.debug.utils.AbstractFileSystem;
import com.sina.debug.utils.SDCardFileSystem;
import com.sina.weibomonitor.utils.ResourceUtil;
import com.sina.weibomonitor.view.FPSTextView;

public class MonitorService extends Service {
	/**
	 * Static, so it outlives one service instance; refresh and removeView keep it true exactly
	 * while the view is attached to the window manager.
	 */
	private static boolean viewAdded = false; // 判断悬浮窗口是否已经添加到WINDOW中
	private WindowManager windowManager;
	private android.view.WindowManager.LayoutParams layoutParams;

	/**
	 * The corner is this value % 4: 0 bottom-left, 1 top-left, 2 top-right, 3 bottom-right.
	 */
	private int loactionFps = 1; // 位置
	/**
	 * Used for both width and height and converted to pixels by screen density; for example,
	 * density 2.0 gives a 140 px square.
	 */
	private static final float LAYOUT_FPS_VIEW_WIDTH_DIP = 70F; // 浮标的宽

	private FPSTextView view; // FPS HUD

	public static final String ACTION_SERVER = "com.sina.weibomonitor.monitorservice";
	public static final String BROCAST_FPS_TEXT_COLOR = "com.sina.weibomonitor.monitorservice.fps.color"; // 颜色
	public static final String BROCAST_FPS_TEXT_SHOW = "com.sina.weibomonitor.monitorservice.fps.show"; // 显示
	public static final String BROCAST_FPS_TEXT_HIDE = "com.sina.weibomonitor.monitorservice.fps.hide"; // 隐藏
	public static final String BROCAST_FPS_NOTIFICATION = "com.sina.weibomonitor.monitorservice.fps.notification"; // 通知

	public static final String BROCAST_FV_CLOSE = "com.sina.weibomonitor.floatingview.close";
	IncomingMessageReceiver receiver = new IncomingMessageReceiver();

	IntentFilter filter = new IntentFilter();

	AbstractFileSystem fileSystem = new SDCardFileSystem();

	SharedPreferences preferences;

	private static final String MONITORTITLE = "FPS检测";
	private static final String MONITORCONTENT_RUN = "FPS检测中(点击该通知隐藏FPS悬浮窗)";
	private static final String MONITORCONTENT_STOP = "FPS检测已暂停(点击该通知显示FPS悬浮窗)";
	private Notification noti;

	private NotificationManager mNotificationManager;
	/**
	 * Resolved in onCreate and used both as the small icon and, decoded into bitmap, as the large
	 * icon.
	 */
	int drawbleId;
	Bitmap bitmap;
	long time;

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void setTextColor(int color) {
		view.setColor(color);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		flags = START_REDELIVER_INTENT | START_STICKY;
		// super.onStartCommand forwards to onStart, which is where the start extras are read.
		return super.onStartCommand(intent, flags, startId);
	}

	// 初始化显示状态栏的FPS检测的状态条
	public void initNotification(boolean isFPSRun) {
		String content = isFPSRun ? MONITORCONTENT_RUN : MONITORCONTENT_STOP;
		noti = new NotificationCompat.Builder(getApplicationContext())
				.setContentTitle(MONITORTITLE).setContentText(content)
				.setLargeIcon(bitmap).setSmallIcon(drawbleId)
				.setOngoing(true).getNotification();
		Intent intent = new Intent(BROCAST_FPS_NOTIFICATION);
		// Tapping the notification broadcasts BROCAST_FPS_NOTIFICATION, which the receiver handles
		// by toggling the overlay.
		PendingIntent pendIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent, 0);
		noti.contentIntent = pendIntent;
		// The tag "fps" with id 1337 names a single notification, so each call replaces it, and
		// removeNotification cancels the same pair.
		mNotificationManager.notify("fps", 1337, noti);
		// Static and true while the notification is posted; onDestroy and the close broadcast
		// branch on it.
		isFpsOn = true;
	}

	public void removeNotification() {
		mNotificationManager.cancel("fps", 1337);
		isFpsOn = false;
	}

	public void handleLocation() {
		// Defaults to 1, so the first run places the overlay top-left.
		loactionFps = preferences.getInt("location", 1);
		// The counter only grows, so modulo maps it onto the four corners; a negative value
		// matches no case and leaves gravity as it was.
		switch (loactionFps % 4) {
		case 0:
			layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case 1:
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case 2:
			layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		case 3:
			layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getSharedPreferences("weibomonitor", Context.MODE_PRIVATE);
		// A phone-priority system window that is not focusable, so key input keeps going to the
		// app underneath.
		layoutParams = new LayoutParams(
				(int) (LAYOUT_FPS_VIEW_WIDTH_DIP * getResources()
						.getDisplayMetrics().density),
				(int) (LAYOUT_FPS_VIEW_WIDTH_DIP * getResources()
						.getDisplayMetrics().density),
				LayoutParams.TYPE_PRIORITY_PHONE,
				LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		layoutParams.x = 0;
		layoutParams.y = 0;

		handleLocation();

		view = new FPSTextView(getApplicationContext());
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sets the gravity for the next corner clockwise, before the counter is bumped;
				// for example, 1 (top-left) moves to top-right and the counter becomes 2, which
				// handleLocation maps to the same corner on a later create.
				switch (loactionFps % 4) {
				case 0:
					layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
					break;
				case 1:
					layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
					break;
				case 2:
					layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
					break;
				case 3:
					layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
					break;
				}
				// Attaches the view if it is not shown yet, otherwise applies the new gravity.
				refresh();
				loactionFps++;
				preferences.edit().putInt("location", loactionFps).commit();
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				// Goes through the same broadcast as an outside hide request, so both the view and
				// the notification are removed.
				getBaseContext().sendBroadcast(
						new Intent(BROCAST_FPS_TEXT_HIDE));
				// Returning true keeps the click listener from also firing after a long press.
				return true;
			}
		});

		drawbleId = ResourceUtil.getDrawableId(getApplicationContext(), "logo");
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), drawbleId);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		filter.addAction(BROCAST_FPS_TEXT_COLOR);
		filter.addAction(BROCAST_FPS_TEXT_SHOW);
		filter.addAction(BROCAST_FPS_TEXT_HIDE);
		filter.addAction(BROCAST_FPS_NOTIFICATION);
		filter.addAction(BROCAST_FV_CLOSE);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered once per instance, as onDestroy unregisters once.
		registerReceiver(receiver, filter);

		setForeground(true);
	}
	
	  private void refresh() {
	        // The window manager throws when updating a view that is not attached or adding one
	        // that already is, so the flag picks the right call.
	        if (viewAdded) {
	            windowManager.updateViewLayout(view, layoutParams);
	        } else {
	            windowManager.addView(view, layoutParams);
	            viewAdded = true;
	        }
	        // Runs on both paths, so the view's calculating state always matches whether it is on
	        // screen.
	        view.setCaculate(viewAdded);
	    }

	private static boolean isFpsOn = false;
	/**
	 * Records whether the overlay was showing when the screen went off, so screen-on restores only
	 * what screen-off removed.
	 */
	private boolean removedByScreenOff = false;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		fileSystem.startClearOldFile();

		boolean isfpsshow = false;
		boolean isViewshow = false;
		// A restarted sticky service can receive a null intent, and the defaults then leave the
		// overlay and notification off.
		if (intent != null) {
			isfpsshow = intent.getBooleanExtra("fpson", false);
			isViewshow = intent.getBooleanExtra("viewshow", true);
		}
		if (isfpsshow) {
			if (isViewshow) {
				refresh();
			}
			// The notification is posted even when the view is not shown, with the paused text, so
			// tapping it can bring the view up.
			initNotification(isViewshow);
		}
	}

	public void removeView() {
		if (viewAdded) {
            windowManager.removeView(view);
            viewAdded = false;
        }
        view.setCaculate(viewAdded);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!isFpsOn) {
			removeView();
			fileSystem.stopClearOldFile();
			unregisterReceiver(receiver);
		} else {
			removeView();
			fileSystem.stopClearOldFile();
			unregisterReceiver(receiver);
			// Besides the cleanup done in both branches, this branch starts the service again
			// while the notification is on.
			Intent localIntent = new Intent();
			localIntent.putExtra("fpson", viewAdded);
			localIntent.putExtra("viewshow", viewAdded);
			localIntent.setClass(this,
					com.sina.weibomonitor.MonitorService.class);
			startService(localIntent);
		}
	}

	public class IncomingMessageReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BROCAST_FPS_TEXT_COLOR)) {
				int color = intent.getIntExtra("color", Color.WHITE);
				setTextColor(color);
			} else if (intent.getAction().equals(BROCAST_FPS_TEXT_SHOW)) {
				refresh();
				// After refresh, viewAdded is true, so the notification shows the running text.
				initNotification(viewAdded);
			} else if (intent.getAction().equals(BROCAST_FPS_TEXT_HIDE)) {
				removeView();
				removeNotification();
			} else if (intent.getAction().equals(BROCAST_FPS_NOTIFICATION)) {
				if (viewAdded) {
					removeView();
				} else {
					refresh();
				}
				// Rebuilt after the toggle, so the text says running or paused to match the new
				// state.
				initNotification(viewAdded);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				// screen on: the overlay comes back only if the screen going off removed it
				if (removedByScreenOff) {
					refresh();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// screen off
				removedByScreenOff = viewAdded;
				removeView();
			} else if (intent.getAction().equals(BROCAST_FV_CLOSE)) {
				fileSystem.stopClearOldFile();
				// The notification is reposted only if it was on; otherwise close just stops the
				// old-file clearing.
				if (isFpsOn) {
					initNotification(viewAdded);
				}
			}
		}
	}

}
