/*
 * Shows one process's CPU share as text in a TextView. On registration it builds a process sampler
 * and a total sampler and wraps them in a usage calculator. Each "trigger_cpu" notification
 * carries a pid and asks the calculator for a usage string. That string is stored as a CpuEntity
 * in the facade's "trigger_cpu" proxy, then read back and rendered. Size and color notifications
 * go to shared Utils helpers. The proxy must already be registered, and onRegister must have run,
 * before the first trigger arrives.
 */
package com.sina.weibomonitor.mediator;

import android.widget.TextView;

import com.sina.weibomonitor.comp.AppInfoCpuUsage;
import com.sina.weibomonitor.comp.AppInfoProcessCpu;
import com.sina.weibomonitor.comp.AppInfoTotalCpu;
import com.sina.weibomonitor.comp.IAppInfo;
import com.sina.weibomonitor.entity.CpuEntity;
import com.sina.weibomonitor.utils.Utils;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.interfaces.IProxy;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

public class CpuMediator extends Mediator {

	private TextView view;

	private static final String CPU_USAGE = "占用CPU"; // 占用CPU:0.76%

	/**
	 * These three are non-null only between onRegister and onRemove.
	 */
	private IAppInfo.IAppInfoCpuStatus process;
	private IAppInfo.IAppInfoCpuStatus total;
	private IAppInfo.IAppInfoCpuStatus cpuUsage;

	public CpuMediator() {
		super("trigger_cpu", null);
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
		// Binds this mediator to the "monitor" multiton core on every notification, so getFacade()
		// below resolves that core's facade.
		initializeNotifier("monitor");
		String name = notification.getName();
		if ("trigger_cpu".equals(name)) {
			Object data = notification.getBody();
			// The body must be an Integer pid; a null or non-Integer body fails at this unboxing.
			int pid = (Integer) data;
			String cpuRadio = cpuUsage.getMessage(pid);

			// 更新数据
			CpuEntity entity = new CpuEntity();
			entity.setCpuRadio(cpuRadio);
			// Here name equals "trigger_cpu", so the proxy written now is the same one read back
			// below; the text shows whatever the proxy holds after this write.
			IProxy proxy = getFacade().retrieveProxy(name);
			proxy.setData(entity);
			 
			// 获取数据并生产message
			CpuEntity entity1 = (CpuEntity) getFacade()
					.retrieveProxy("trigger_cpu").getData();
			StringBuilder msg = buildCpuMsg(entity1);
			view.setText(msg);
			Utils.logcatBoth("cpu msg:"+msg);

		} else if ("update_text_size".equals(name)) {
			Utils.changeTextSize(view,notification);

		} else if ("update_text_color".equals(name)) {
			Utils.changeTextColor(view,notification);
		}
	}

	/**
	 * For a usage string "0.76" this appends "占用CPU:0.76%" after the builder's own initial
	 * content.
	 */
	private StringBuilder buildCpuMsg(CpuEntity entity) {
		StringBuilder msg = Utils.constructMixMessageBuilder();
		msg.append(CPU_USAGE).append(":").append(entity.getCpuRadio())
				.append("%");
		return msg;
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "trigger_cpu", "update_text_size",
				"update_text_color" };
	}

	@Override
	public void onRegister() {
		Utils.logcat("CpuMediator onRegister!!");
		process = new AppInfoProcessCpu();
		total = new AppInfoTotalCpu();
		cpuUsage = new AppInfoCpuUsage(process, total);
	}

	@Override
	public void onRemove() {
		Utils.logcat("CpuMediator onRemove!!");
		process = null;
		total = null;
		cpuUsage = null;
	}

}
