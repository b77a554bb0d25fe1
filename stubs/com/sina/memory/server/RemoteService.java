/*
 * Stand-in for the monitored app's memory service (not served anywhere): the Binder variant, which
 * hands the same live list as MessengerService.
 */
package com.sina.memory.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sina.memory.ITransimissionInfo;
import com.sina.memory.entity.InfoConstruction;

import java.util.List;

public class RemoteService extends Service {

	private ActivityWatcher watcher;

	private final ITransimissionInfo.Stub binder = new ITransimissionInfo.Stub() {
		@Override
		public List<InfoConstruction> pullMonitorObjectInfo() {
			return watcher.liveObjects();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		watcher = ActivityWatcher.watch(getApplication());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
