/*
 * Shows how many kilobytes the device received and sent since the previous "trigger_traffic"
 * notification, on two VisualizerTextView widgets. onRegister reads the device-wide totals from
 * TrafficStats through getTotalRxBytes and getTotalTxBytes to use as a baseline. Each trigger
 * subtracts the baseline from the new totals, shows the difference and moves the baseline up to
 * the new totals. The two views must be handed in through setViewComponents before any
 * notification arrives, because setViewComponent ignores its argument and every branch of
 * handleNotification writes to both views. Size and color notifications carry an Integer body that
 * is applied to both views.
 */
package com.sina.weibomonitor.mediator;

import android.net.TrafficStats;

import com.sina.weibomonitor.utils.Utils;
import com.sina.weibomonitor.view.VisualizerTextView;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

/***
 * View 这个类 用于 阐述用户流量状况 流程如下： 从 TrafficStats 中读取设备总流量 与上次记录的值相减得到本次流量
 * 完成用户接口的更换 流量的计数标准是 以KB为单位
 */
public class NewTrafficViewMediator extends Mediator {

	/**
	 * Received total in KB at the last trigger or at registration; it is zero before onRegister
	 * and after onRemove.
	 */
	private long received; // 记录流量

	/**
	 * Sent total in KB, kept the same way as received.
	 */
	private long sent;

	private static final String RECEIVED_TRAFFIC = "接收流量";
	private static final String SEND_TRAFFIC = "发送流量";

	private static final String KB_UNIT = "KB";
	private static final String TRAFFIC_NOT_SUPPORTED = "本程序或本设备不支持流量统计";

	private VisualizerTextView sendTextView;
	private VisualizerTextView receiveTextView;

	/**
	 * Registered beside NewTrafficChartMediator, which holds the name "trigger_traffic", so it
	 * needs a name of its own; both answer the notification "trigger_traffic".
	 */
	public NewTrafficViewMediator() {
		super("trigger_traffic_view", null);
	}

	public Object getViewComponent() {
		// Only the send view is returned here; the receive view exists only in the field filled by
		// setViewComponents.
		return sendTextView;
	}

	public void setViewComponent(Object viewComp) {

	}

	public void setViewComponents(VisualizerTextView send,
			VisualizerTextView receive) {
		sendTextView = send;
		receiveTextView = receive;
	}

	@Override
	public void handleNotification(INotification notification) {
		initializeNotifier("monitor");
		String notificationName = notification.getName();

		if ("trigger_traffic".equals(notificationName)) {
			buildTrafficMsg();
		} else if ("update_text_size"
				.equals(notificationName)) {
			int textSize = (Integer) notification.getBody();
			receiveTextView.setTextSize(textSize);
			sendTextView.setTextSize(textSize);
		} else if ("update_text_color"
				.equals(notificationName)) {
			int textColor = (Integer) notification.getBody();
			receiveTextView.setTextColor(textColor);
			sendTextView.setTextColor(textColor);
		}

	}

	private void buildTrafficMsg() {
			// Example: a baseline of 1000 KB at registration and a device total of 1250 KB now
			// give 250, and adding that back makes received 1250, so the next trigger counts from
			// here.
			long currentTraffic = this.getTotalRxBytes() - received;
			received += currentTraffic;
			// TrafficStats is queried again here; in the unsupported case getTotalRxBytes has
			// returned 0, and the view gets the notice text with a count of 0 and an empty unit.
			if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
				receiveTextView.setText(TRAFFIC_NOT_SUPPORTED, 0, "");
			} else {
				receiveTextView.setText(RECEIVED_TRAFFIC + ":", (int)currentTraffic, KB_UNIT);
			}
			long currentSentTraffic = this.getTotalTxBytes() - sent;
			sent += currentSentTraffic;
			if (TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED) {
				sendTextView.setText(TRAFFIC_NOT_SUPPORTED, 0, "");
			} else {
				sendTextView.setText(SEND_TRAFFIC + ":", (int)currentSentTraffic, KB_UNIT);
			}

	}
	
	public long getTotalRxBytes() {
        long bytesRx = 0L;
        if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
            Utils.logcat("sorry ,your phone do not support TrafficStats");
        } else {
            // Shifting right by 10 divides by 1024 and drops the remainder, so 5000 bytes become 4
            // KB; when counting is unsupported the method returns 0 rather than the sentinel.
            bytesRx = TrafficStats.getTotalRxBytes() >> 10;
            Utils.logcat("get Mobile and WiFi TrafficStats: " + bytesRx + "kb");
        }
        return bytesRx;
    }

    public long getTotalTxBytes() {
        long bytesRx = 0L;
        if (TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED) {
            Utils.logcat("sorry ,your phone do not support TrafficStats");
        } else {
            bytesRx = TrafficStats.getTotalTxBytes() >> 10;
            Utils.logcat("send Mobile and WiFi TrafficStats: " + bytesRx + "kb");
        }
        return bytesRx;
    }

	/*
	 * 返回这个Mediator关心的通知名称。
	 */
	public String[] listNotificationInterests() {
		return new String[] { "trigger_traffic",
				"update_text_size",
				"update_text_color" };
	}

	// 注册时记录当前的总接收和总发送流量，作为之后计算差值的基准。
	@Override
	public void onRegister() {

		Utils.logcat("TrafficMediator onRegister!!");

		received = getTotalRxBytes();
		sent = getTotalTxBytes();
	}

	@Override
	public void onRemove() {
		Utils.logcat("TrafficMediator onRemove!!");

		received = 0;
		// Registering again resets both baselines from the current totals through onRegister.
		sent = 0;
	}

}
