/*
 * Shows the process's used memory and the free memory, in MB, in a TextView. Each "trigger_memory"
 * notification reads a MemoryEntity from the facade's proxy of the same name. This mediator never
 * writes that proxy, so the entity must be filled by other code before the trigger. Size and color
 * notifications go to shared Utils helpers.
 */
package com.sina.weibomonitor.mediator;

import android.widget.TextView;

import com.sina.weibomonitor.entity.MemoryEntity;
import com.sina.weibomonitor.utils.Utils;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.interfaces.IProxy;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

public class MemoryMediator extends Mediator {

	private TextView view;

	private static final String REMAIN_MEMORY = "剩余内存";
	private static final String USED_MEMORY = "占用内存";
	private static final String MB_UNIT = "MB";

	public MemoryMediator() {
		super("trigger_memory", null);
	}

	@Override
	public Object getViewComponent() {
		return view;
	}

	@Override
	public void setViewComponent(Object arg0) {
		view =  (TextView) arg0;
	}

	@Override
	public void handleNotification(INotification notification) {
		// Binds to the "monitor" core on each notification, so getFacade() below resolves that
		// core's facade.
		initializeNotifier("monitor");
		String name = notification.getName();
		if ("trigger_memory".equals(name)) {
			IProxy proxy = getFacade().retrieveProxy("trigger_memory");
			// A null entity would fail inside buildMemoryMsg when its getters are called.
			MemoryEntity entity = (MemoryEntity) proxy.getData();
			StringBuilder msg = buildMemoryMsg(entity);
			// trim drops the trailing newline that buildMemoryMsg appends, along with any leading
			// whitespace.
			view.setText(msg.toString().trim());
		} else if ("update_text_size".equals(name)) { 
			Utils.changeTextSize(view,notification);
		}else if ("update_text_color".equals(name)) {
			Utils.changeTextColor(view,notification); 
		}

	}

	/**
	 * Both values go through Utils.getDataFormat(), producing "占用内存:xMB,剩余内存:yMB" followed by a
	 * newline, after the builder's initial content.
	 */
	private StringBuilder buildMemoryMsg(MemoryEntity entity) {
		String processMemoryMb = Utils.getDataFormat().format(
				(double) entity.getProcessMemory());
		String freeMemoryMb = Utils.getDataFormat().format((double) entity.getFreeMemory());
		StringBuilder msg = Utils.constructMixMessageBuilder();
		msg.append(USED_MEMORY).append(":").append(processMemoryMb)
				.append(MB_UNIT).append(",").append(REMAIN_MEMORY)
				.append(":").append(freeMemoryMb).append(MB_UNIT).append("\n");
		return msg;
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "trigger_memory", "update_text_size","update_text_color" };
	}

	@Override
	public void onRegister() {
		Utils.logcat("MemoryMediator onRegister!!");
	}

	@Override
	public void onRemove() {
		Utils.logcat("MemoryMediator onRemove!!");
		// Once the view is dropped, setViewComponent must be called again before this mediator
		// handles another trigger.
		view = null;
	}

}
