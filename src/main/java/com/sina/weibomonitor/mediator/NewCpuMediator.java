/*
 * Drives a MonitorProgress bar with one process's CPU usage as a whole-number percentage.
 * onRegister creates the process and total samplers, the usage calculator and a DecimalFormat with
 * pattern "0". Each "trigger_cpu" notification takes a pid from its body and stores the usage
 * string as a CpuEntity in the "trigger_cpu" proxy. It then reads the entity back and converts the
 * string to progress on a 0..100 scale. Size and color notifications are applied directly to the
 * view. It shares its mediator name and proxy name with CpuMediator.
 */
package com.sina.weibomonitor.mediator;

import com.sina.weibomonitor.comp.AppInfoCpuUsage;
import com.sina.weibomonitor.comp.AppInfoProcessCpu;
import com.sina.weibomonitor.comp.AppInfoTotalCpu;
import com.sina.weibomonitor.comp.IAppInfo;
import com.sina.weibomonitor.entity.CpuEntity;
import com.sina.weibomonitor.utils.Utils;
import com.sina.weibomonitor.view.MonitorProgress;

import java.text.DecimalFormat;

import org.puremvc.java.multicore.interfaces.IMediator;
import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.interfaces.IProxy;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

public class NewCpuMediator extends Mediator implements IMediator {

	private MonitorProgress view;

	private static final String CPU_USAGE = "占用CPU"; // 占用CPU:0.76%

	private IAppInfo.IAppInfoCpuStatus process;
	private IAppInfo.IAppInfoCpuStatus total;
	private IAppInfo.IAppInfoCpuStatus cpuUsage;

	public NewCpuMediator() {
		super("trigger_cpu", null);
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
		initializeNotifier("monitor");
		String name = notification.getName();
		if ("trigger_cpu".equals(name)) {

			Object data = notification.getBody();
			// The body must be an Integer pid.
			int pid = (Integer) data;
			String cpuRadio = cpuUsage.getMessage(pid);

			// 更新数据
			CpuEntity entity = new CpuEntity();
			entity.setCpuRadio(cpuRadio);
			IProxy proxy = getFacade().retrieveProxy(name);
			proxy.setData(entity);

			// 获取数据并生产message
			CpuEntity entity1 = (CpuEntity) getFacade().retrieveProxy(
					"trigger_cpu").getData();
			buildCPUMsg(entity1, view);
		} else if ("update_text_size".equals(name)) {
			int textSize = (Integer) notification.getBody();
			view.setTextSize(textSize);
		} else if ("update_text_color".equals(name)) {
			int textColor = (Integer) notification.getBody();
			view.setTextColor(textColor);
		}
	}

	/**
	 * Set with pattern "0" in onRegister and cleared in onRemove, so it exists only while the
	 * mediator is registered.
	 */
	DecimalFormat df;

	private void buildCPUMsg(CpuEntity entity, MonitorProgress mp) {
		mp.setMax(100);
		// The usage string must parse as a double percentage. For example, "37.4" gives 37.4,
		// which formats to "37" and becomes progress 37 of 100.
		double radio = Double.parseDouble(entity.getCpuRadio());
		// Pattern "0" rounds half-even and has no grouping separator, so Integer.parseInt can read
		// the result. For example, 0.76 gives "1", 2.5 gives "2" and 3.5 gives "4".
		int rate = Integer.parseInt(df.format(radio));
		mp.setProgress(rate);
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
		df = new DecimalFormat();
		df.applyPattern("0");
	}

	@Override
	public void onRemove() {
		Utils.logcat("CpuMediator onRemove!!");
		process = null;
		total = null;
		cpuUsage = null;
		df=null;
	}

}
