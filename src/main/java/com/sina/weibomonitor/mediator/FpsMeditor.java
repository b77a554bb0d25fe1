/*
 * Each trigger_fps first asks the service for type 2 data, then reads whatever object the
 * trigger_fps proxy holds and shows its getFps result. Text size and color updates go to Utils
 * along with the whole notification.
 */
package com.sina.weibomonitor.mediator;

import android.widget.TextView;

import com.sina.weibomonitor.comp.IAppInfo;
import com.sina.weibomonitor.utils.ReflectionUtils;
import com.sina.weibomonitor.utils.Utils;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

/**
 * Shows the monitored app's frames per second, which its memory service reports, on a TextView.
 */
public class FpsMeditor extends Mediator {

	private static final String FPS = "FPS";

	private TextView view;

	private IAppInfo.IAppInfoContext fps;

	public FpsMeditor(IAppInfo.IAppInfoContext fps) {
		// Built with no view, so setViewComponent must supply a TextView before any notification
		// arrives, since handleNotification writes to it.
		super("trigger_fps", null);
		this.fps = fps;
	}

	@Override
	public Object getViewComponent() {
		return view;
	}

	@Override
	public void setViewComponent(Object arg0) {
		view = (TextView) arg0;
	}

	@Override
	public void handleNotification(INotification notification) {
		String name = notification.getName();
		if ("trigger_fps".equals(name)) {
			fps.doCommunicateService(2);
			// The service's FpsEntity is read by name: the monitor does not compile against it.
			Object entity = getFacade().retrieveProxy("trigger_fps").getData();
			// Nothing is shown until the proxy holds data.
			if (entity != null) {
				// For example, getFps returning 58 shows "FPS:58", while a bean without getFps
				// throws IllegalArgumentException from ReflectionUtils.
				view.setText(FPS + ":" + ReflectionUtils.invokeBeanGetMethod(entity, "getFps"));
			}
		} else if ("update_text_size".equals(name)) {
			Utils.changeTextSize(view, notification);
		} else if ("update_text_color".equals(name)) {
			Utils.changeTextColor(view, notification);
		}
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "trigger_fps", "update_text_size", "update_text_color" };
	}
}
