/*
 * Shows the current and accumulated received and sent traffic as text in one TextView. onRegister
 * creates the two traffic status objects. On "trigger_traffic" the Integer body is used as an id
 * to read the current value from each status object, and the value goes with that object's
 * accumulated total into a TrafficEntity. The entity is stored in the "trigger_traffic" proxy,
 * read back and formatted by buildTrafficMsg. NewTrafficViewMediator listens to the same
 * notification name, so one trigger updates both, but that mediator ignores the body while this
 * one needs an Integer. Text size and color changes are handed to Utils.
 */
package com.sina.weibomonitor.mediator;

import android.widget.TextView;

import com.sina.weibomonitor.comp.AppInfoReceivedTraffic;
import com.sina.weibomonitor.comp.AppInfoSentTraffic;
import com.sina.weibomonitor.comp.IAppInfo;
import com.sina.weibomonitor.entity.TrafficEntity;
import com.sina.weibomonitor.utils.Utils;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

/***
 * View 这个类 用于 阐述用户流量状况 流程如下： 收集流量信息存入 Traffic Proxy 再从中取出Traffic实例
 * 完成用户接口的更换 流量的计数标准是 以KB为单位
 */
public class TrafficMediator extends Mediator {

	/**
	 * Must be a TextView, set through setViewComponent before any notification arrives.
	 */
	private TextView view;

	private IAppInfo.IAppInfoTrafficStatus received;

	private IAppInfo.IAppInfoTrafficStatus sent;

	private static final String RECEIVED_TRAFFIC = "接收流量";
	private static final String SEND_TRAFFIC = "发送流量";

	private static final String ACCUMULATIVE_TRAFFIC = "累计流量";
	private static final String KB_UNIT = "KB";
	private static final String MIX = ":";
	private static final String TRAFFIC_NOT_SUPPORTED = "本程序或本设备不支持流量统计";

	public TrafficMediator() {
		super("trigger_traffic", null);
	}

	public Object getViewComponent() {
		return view;
	}

	public void setViewComponent(Object viewComp) {
		view = (TextView) viewComp;
	}

	/*
	 * 这个函数主要是处理 INotification事件，制定响应措施。
	 */
	public void handleNotification(INotification notification) {
		initializeNotifier("monitor");
		String notificationName = notification.getName();

		if ("trigger_traffic".equals(notificationName)) {
			Utils.logcat("memory handleNotification !!" + notificationName);
			// 抽取Body 的值
			Object data = notification.getBody();
			// This is an unboxing cast, so the trigger body must be a non-null Integer.
			int id = (int) data;
			TrafficEntity entity = new TrafficEntity();
			entity.setCurrentReceivedTraffic(received.getMessage(id));
			entity.setAccumulateReceivedTraffic(received
					.getAccumulativeTraffic());
			entity.setCurrentSentTraffic(sent.getMessage(id));
			entity.setAccumulateSentTraffic(sent.getAccumulativeTraffic());
			// 将数据传给proxy
			getFacade().retrieveProxy(notificationName).setData(entity);

			// 取出对应proxy对应的数据.
			TrafficEntity ent = (TrafficEntity) getFacade()
					.retrieveProxy("trigger_traffic")
					.getData();

			// The entity is read back from the proxy instead of being used directly, so the text
			// matches what the proxy holds.
			StringBuilder msg = buildTrafficMsg(ent);

			// 将数据传给本地的View
			view.setText(msg);
			Utils.logcatBoth("traffic msg:" + msg);
		} else if ("update_text_size"
				.equals(notificationName)) {
			Utils.changeTextSize(view, notification);
		} else if ("update_text_color"
				.equals(notificationName)) {
			Utils.changeTextColor(view, notification);
		}
	}

	/*
	 * 这个方法将TrafficEntity构造为可展示的文本，构造方实用StringBuilder
	 * 分为两部分：当前所获得的流量，以及累计流量(换算为KB)。
	 */
	private StringBuilder buildTrafficMsg(TrafficEntity entity) {
		StringBuilder message = new StringBuilder(64);

		long currentTraffic = entity.getCurrentReceivedTraffic();
		// A current value of -1 prints the unsupported notice in place of the whole line. Example:
		// current 12 with accumulated 2097152 gives "接收流量:12KB,累计流量:2048KB"; the current value is
		// printed as given, while the accumulated one is shifted right by 10.
		if (currentTraffic == -1) {
			message.append(TRAFFIC_NOT_SUPPORTED).append("\n");
		} else {
			message.append(RECEIVED_TRAFFIC).append(MIX).append(currentTraffic)
					.append(KB_UNIT).append(",")
					.append(ACCUMULATIVE_TRAFFIC).append(MIX)
					.append(entity.getAccumulateReceivedTraffic()>> 10).append(KB_UNIT).append("\n");
		}

		long currentSentTraffic = entity
				.getCurrentSentTraffic();
		if (currentSentTraffic == -1) {
			message.append(TRAFFIC_NOT_SUPPORTED).append("\n");
		} else {
			message.append(SEND_TRAFFIC).append(MIX).append(currentSentTraffic)
					.append(KB_UNIT).append(",")
					.append(ACCUMULATIVE_TRAFFIC).append(MIX)
					.append(entity.getAccumulateSentTraffic() >> 10).append(KB_UNIT)
					.append("\n");
		}
		return message;
	}

	/*
	 * 返回这个Mediator关心的通知名称。
	 */
	public String[] listNotificationInterests() {
		return new String[] { "trigger_traffic",
				"update_text_size",
				"update_text_color" };
	}

	// 注册时创建接收流量和发送流量的统计对象。
	@Override
	public void onRegister() {

		Utils.logcat("TrafficMediator onRegister!!");

		received = new AppInfoReceivedTraffic();
		sent = new AppInfoSentTraffic();
	}

	@Override
	public void onRemove() {
		Utils.logcat("TrafficMediator onRemove!!");

		// After removal both fields are null, so a trigger can be served again only after
		// onRegister has created new status objects.
		received = null;
		sent = null;
	}

}
