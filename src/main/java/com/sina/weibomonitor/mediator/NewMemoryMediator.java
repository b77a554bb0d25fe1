/*
 * On trigger_memory it reads the MemoryEntity from the proxy of that name and sets the bar's max
 * and progress in MB. Size and color updates take an Integer from the notification body.
 */
package com.sina.weibomonitor.mediator;

import com.sina.weibomonitor.entity.MemoryEntity;
import com.sina.weibomonitor.utils.Utils;
import com.sina.weibomonitor.view.MonitorProgress;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

/**
 * Same data as MemoryMediator, drawn on a MonitorProgress: the process's memory against what it
 * could reach, the process's plus the free memory.
 */
public class NewMemoryMediator extends Mediator {

	private MonitorProgress view;

	public NewMemoryMediator() {
		super("trigger_memory", null);
	}

	@Override
	public Object getViewComponent() {
		return view;
	}

	@Override
	public void setViewComponent(Object arg0) {
		view = (MonitorProgress) arg0;
	}

	@Override
	public void handleNotification(INotification notification) {
		String name = notification.getName();
		if ("trigger_memory".equals(name)) {
			MemoryEntity entity = (MemoryEntity) getFacade().retrieveProxy("trigger_memory").getData();
			// For example, 120 MB used and 880 MB free give a max of 1000 and a progress of 120, a
			// bar about 12% full.
			view.setMax((int) (entity.getProcessMemory() + entity.getFreeMemory()));
			view.setProgress((int) entity.getProcessMemory());
		} else if ("update_text_size".equals(name)) {
			// Unlike FpsMeditor, the body itself must be an Integer, and anything else throws
			// ClassCastException.
			view.setTextSize((Integer) notification.getBody());
		} else if ("update_text_color".equals(name)) {
			view.setTextColor((Integer) notification.getBody());
		}
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "trigger_memory", "update_text_size", "update_text_color" };
	}

	@Override
	public void onRegister() {
		Utils.logcat("NewMemoryMediator onRegister!!");
	}
}
