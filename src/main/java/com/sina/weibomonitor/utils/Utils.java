/*
 * Gathers static helpers shared by the monitor views: number formatting, listing non-system
 * applications whose process name has a fixed prefix together with their pid and uid, logging to
 * logcat and to a file, and building or applying PureMVC notifications whose body carries an
 * Integer text size or color.
 */
package com.sina.weibomonitor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.TextView;

import com.sina.debug.utils.FileUtil;
import com.sina.weibomonitor.entity.ProgrameInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.observer.Notification;

/**
 * Aggregation of utils methods
 */
public class Utils {

	/**
	 * Always shows exactly two decimals in the default locale, so 3.5 becomes "3.50" and 1234.5
	 * becomes "1,234.50" in an English locale.
	 */
	public static DecimalFormat getCpuDataFormat() {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		return df;
	}

	/**
	 * Shows at most two decimals and drops trailing zeros, so 3.5 stays "3.5", 12 becomes "12" and
	 * 3.456 rounds to "3.46".
	 */
	public static DecimalFormat getDataFormat() {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(0);
		return df;
	}

	public static List<ProgrameInfo> getRunningProcess(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> run = am
				.getRunningAppProcesses();
		PackageManager pm = context.getPackageManager();
		List<ProgrameInfo> progressList = new ArrayList<ProgrameInfo>();
		List<ApplicationInfo> appList = getPackagesInfo(context);
		for (ApplicationInfo appinfo : appList) {
			ProgrameInfo programe = new ProgrameInfo();
			// Keeps only non-system applications whose process is not this application's own
			// package. For each one, the running process with the same name supplies pid and uid;
			// if no such process is running, they are not set.
			if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
					&& (appinfo.processName == null || !appinfo.processName
							.equals(context.getApplicationInfo().packageName))) {

				for (ActivityManager.RunningAppProcessInfo runningProcess : run) {
					if (runningProcess.processName != null
							&& runningProcess.processName
									.equals(appinfo.processName)) {
						programe.setPid(runningProcess.pid);
						programe.setUid(runningProcess.uid);
						break;
					}
				}

				// The package name field receives the process name, while the process name field
				// receives the label shown to users.
				programe.setPackageName(appinfo.processName);
				programe.setProcessName(appinfo.loadLabel(pm)
						.toString());
				// A null processName passes the earlier check but is not listed.
				if (appinfo.processName != null && appinfo.processName.startsWith("com.sina"))
					progressList.add(programe);
			}

		}
		return progressList;
	}

	private static List<ApplicationInfo> getPackagesInfo(Context context) {
		PackageManager pm = context.getApplicationContext()
				.getPackageManager();
		// GET_UNINSTALLED_PACKAGES also returns packages that were removed while keeping their
		// data.
		return pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}

	private static final String TAG = "WeiboMonitor";

	public static void logcat(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Writes the message to a file through the FileUtil singleton, not to logcat.
	 */
	public static void logcatPersist(String message) {
		FileUtil.getInstance().writeToFile(message);
	}

	public static void logcatThrowable(Throwable t) {
		Log.e(TAG, "", t);
	}

	public static void logcatBoth(String message) {
		logcat(message);
		logcatPersist(message);
	}

	public static StringBuilder constructMixMessageBuilder() {
		return new StringBuilder(64);
	}

	/**
	 * Construct a Notification and auto set body contents
	 * 
	 * @param name
	 * @param type
	 * @param body
	 * @return constructed Notification
	 */
	public static Notification constructNotificationEntity(
			String name, String type, final Object body) {
		// Notification takes body before type, so the last two arguments are passed in a different
		// order than this method receives them.
		return new Notification(name, body, type);
	}

	public static void changeTextSize(TextView view,
			INotification notification) {
		// The body must be an Integer. The int is applied in scaled-pixel units, so 14 gives 14sp
		// text.
		int textSize = (Integer) notification.getBody();
		view.setTextSize(textSize);
	}

	public static void changeTextColor(TextView view,
			INotification notification) {
		int textColor = (Integer) notification.getBody();
		view.setTextColor(textColor);
	}

}
