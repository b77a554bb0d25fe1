/*
 * Stand-in for the monitored app's memory library (not served anywhere): follows the activities of
 * the process it runs in and counts the frames its resumed activities draw, for MessengerService
 * and RemoteService to report.
 */
package com.sina.memory.server;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewTreeObserver;

import com.sina.memory.entity.InfoConstruction;
import com.sina.weibomonitor.entity.RankEntity;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityWatcher implements Application.ActivityLifecycleCallbacks, ViewTreeObserver.OnDrawListener {

	/**
	 * A destroyed activity still reachable this long after onDestroy is reported as a warning, and
	 * twice as long as an error.
	 */
	static final long LEAK_WARNING_MILLIS = 5000;

	private static ActivityWatcher instance;

	private final Map<Activity, Long> live = new LinkedHashMap<Activity, Long>();
	private final List<Destroyed> destroyed = new ArrayList<Destroyed>();
	private final ReferenceQueue<Activity> collected = new ReferenceQueue<Activity>();
	private final List<RankEntity> rank = new ArrayList<RankEntity>();

	private final ArrayDeque<Long> frames = new ArrayDeque<Long>();

	/**
	 * Starts watching the application once; later calls return the same watcher.
	 */
	public static synchronized ActivityWatcher watch(Application application) {
		if (instance == null) {
			instance = new ActivityWatcher();
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	private static class Destroyed extends WeakReference<Activity> {
		final String name;
		final int hash;
		final long destroyedAt;

		Destroyed(Activity activity, ReferenceQueue<Activity> queue) {
			super(activity, queue);
			name = activity.getClass().getName();
			hash = System.identityHashCode(activity);
			destroyedAt = SystemClock.uptimeMillis();
		}
	}

	/**
	 * Live activities with the seconds each has lived, then the destroyed ones still reachable
	 * past the warning time, marked 警告 or 错误.
	 */
	public synchronized ArrayList<InfoConstruction> liveObjects() {
		long now = SystemClock.uptimeMillis();
		ArrayList<InfoConstruction> result = new ArrayList<InfoConstruction>();
		for (Map.Entry<Activity, Long> entry : live.entrySet()) {
			result.add(new InfoConstruction(entry.getKey().getClass().getName(),
					(now - entry.getValue()) / 1000, ""));
		}
		for (Destroyed leak : reachable()) {
			long held = now - leak.destroyedAt;
			if (held >= LEAK_WARNING_MILLIS) {
				String level = held >= 2 * LEAK_WARNING_MILLIS ? "错误" : "警告";
				result.add(new InfoConstruction(level + ": " + leak.name + "@" + leak.hash + " 销毁后"
						+ held / 1000 + "s仍未回收", held / 1000, level));
			}
		}
		return result;
	}

	/**
	 * Destroyed activities that were collected, longest held first.
	 */
	public synchronized ArrayList<RankEntity> recycleRank() {
		reachable();
		ArrayList<RankEntity> result = new ArrayList<RankEntity>(rank);
		Collections.sort(result, (a, b) -> Long.compare(b.getDurationBeforeRecycled(),
				a.getDurationBeforeRecycled()));
		return result;
	}

	public synchronized ArrayList<String> unreleasedObjects() {
		ArrayList<String> result = new ArrayList<String>();
		for (Destroyed leak : reachable()) {
			result.add(leak.name + "@" + leak.hash);
		}
		return result;
	}

	/**
	 * Frames drawn in the last second.
	 */
	public synchronized int fps() {
		dropOldFrames();
		return frames.size();
	}

	private void dropOldFrames() {
		long since = SystemClock.uptimeMillis() - 1000;
		while (!frames.isEmpty() && frames.peekFirst() <= since) {
			frames.removeFirst();
		}
	}

	/**
	 * Moves the destroyed activities the collector has cleared to the ranking, and returns the rest.
	 */
	private List<Destroyed> reachable() {
		long now = SystemClock.uptimeMillis();
		for (Object ref = collected.poll(); ref != null; ref = collected.poll()) {
			Destroyed gone = (Destroyed) ref;
			destroyed.remove(gone);
			rank.add(new RankEntity(gone.name, gone.hash, now - gone.destroyedAt));
		}
		return destroyed;
	}

	@Override
	public synchronized void onDraw() {
		frames.addLast(SystemClock.uptimeMillis());
		dropOldFrames();
	}

	@Override
	public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		live.put(activity, SystemClock.uptimeMillis());
	}

	@Override
	public synchronized void onActivityDestroyed(Activity activity) {
		live.remove(activity);
		destroyed.add(new Destroyed(activity, collected));
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		activity.getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(this);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
