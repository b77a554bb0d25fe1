/*
 * Stand-in for the monitored app's memory service (not served anywhere): answers the monitor's
 * messages with what its ActivityWatcher sees in this process.
 */
package com.sina.memory.server;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sina.memory.entity.ConfigurationInfo;
import com.sina.memory.entity.FpsEntity;

import java.io.Serializable;

public class MessengerService extends Service {

	static final int MSG_EVENT_START = 1;
	static final int MSG_EVENT_END = 2;
	static final int MSG_EVENT_PULL = 3;
	static final int MSG_EVENT_GETRANK = 5;
	static final int MSG_CONFIGURATION = 6;
	static final int MSG_FPS = 7;
	static final int MSG_EVENT_GETOBJECT = 8;

	/**
	 * What START hands the monitor; its host may replace it.
	 */
	public static ConfigurationInfo configuration = new ConfigurationInfo();

	private ActivityWatcher watcher;
	private Messenger monitor;

	private final Messenger messenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EVENT_START:
				if (msg.replyTo != null) {
					monitor = msg.replyTo;
				}
				reply(MSG_CONFIGURATION, configuration);
				break;
			case MSG_EVENT_END:
				monitor = null;
				break;
			case MSG_EVENT_PULL:
				reply(MSG_EVENT_PULL, watcher.liveObjects());
				break;
			case MSG_EVENT_GETRANK:
				reply(MSG_EVENT_GETRANK, watcher.recycleRank());
				break;
			case MSG_FPS:
				reply(MSG_FPS, new FpsEntity(watcher.fps()));
				break;
			case MSG_EVENT_GETOBJECT:
				reply(MSG_EVENT_GETOBJECT, watcher.unreleasedObjects());
				break;
			default:
				super.handleMessage(msg);
			}
		}
	});

	private void reply(int what, Serializable data) {
		if (monitor == null) {
			return;
		}
		Message msg = Message.obtain(null, what);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		msg.setData(bundle);
		try {
			monitor.send(msg);
		} catch (RemoteException e) {
			monitor = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		watcher = ActivityWatcher.watch(getApplication());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}
