/*
 * Plots device-wide received and sent network traffic per trigger on a LineChart. onRegister
 * records the current cumulative totals in KB as a baseline. Each "trigger_traffic" notification
 * reads the totals again, takes the change from the stored values and makes the new totals the
 * baseline. It then passes both changes, divided by 5, to the chart. The size and color names are
 * in the interest list, but handleNotification ignores them.
 */
package com.sina.weibomonitor.mediator;

import android.net.TrafficStats;

import com.sina.weibomonitor.utils.Utils;
import com.sina.weibomonitor.view.LineChart;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

public class NewTrafficChartMediator extends Mediator {

	private LineChart view;

	/**
	 * The last cumulative totals read, in KB. They are replaced on every trigger.
	 */
	long receiveTrafficStatusResult, sendTrafficStatusResult;

	public NewTrafficChartMediator() {
		super("trigger_traffic", null);
	}

	@Override
	public Object getViewComponent() {
		return view;
	}

	@Override
	public void setViewComponent(Object arg0) {
		view = (LineChart) arg0;
	}

	@Override
	public void handleNotification(INotification notification) {
		initializeNotifier("monitor");

		String name = notification.getName();
		if ("trigger_traffic".equals(name)) {
			buildNetSpeed(view);
		}
	}

	private void buildNetSpeed(LineChart lc) {
		long currentReceive = getTotalRxBytes();
		// For example, a baseline of 10,000 KB and a current total of 10,250 KB give a change of
		// 250, so the chart receives 50. On devices without support both totals stay 0, so both
		// changes are 0.
		long diffReceive = currentReceive - receiveTrafficStatusResult;
		receiveTrafficStatusResult = currentReceive;

		long currentSend = getTotalTxBytes();
		long diffSend = currentSend - sendTrafficStatusResult;
		sendTrafficStatusResult = currentSend;

		lc.drawLine(diffReceive / 5, diffSend / 5);
	}

	/**
	 * 获取总接收流量（KB），不支持时返回0
	 */
	public long getTotalRxBytes() {
		long receiveTotal = 0;
		// When TrafficStats reports UNSUPPORTED, 0 is returned. Otherwise the byte count is
		// divided by 1024, which truncates: 2,047 bytes gives 1 KB.
		if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
			Utils.logcat("sorry ,your phone do not support TrafficStats");
		} else {
			receiveTotal = TrafficStats.getTotalRxBytes() / 1024;
		}
		return receiveTotal;
	}

	/**
	 * 获取总发送流量（KB），不支持时返回0
	 */
	public long getTotalTxBytes() {
		long sendTotal = 0;
		if (TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED) {
			System.out.println("sorry ,your phone do not support TrafficStats");
		} else {
			sendTotal = TrafficStats.getTotalTxBytes() / 1024;
		}
		return sendTotal;
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "trigger_traffic", "update_text_size",
				"update_text_color" };
	}

	@Override
	public void onRegister() {
		Utils.logcat("NewTrafficChartMediator onRegister!!");
		// Taking the baseline here keeps the first trigger from plotting the whole total
		// accumulated since the device booted.
		receiveTrafficStatusResult = getTotalRxBytes();
		sendTrafficStatusResult = getTotalTxBytes();
	}

	@Override
	public void onRemove() {
		Utils.logcat("NewTrafficChartMediator onRemove!!");
		view = null;
	}

}
