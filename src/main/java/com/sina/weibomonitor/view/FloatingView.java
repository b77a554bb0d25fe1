/*
 * Builds the monitoring overlay: a black vertical column with a minimize button, four text
 * readouts and three expandable lists, all hidden at first. Each init...Meditor method shows one
 * view, makes it the view component of a new mediator and registers that mediator with the PureMVC
 * facade keyed "monitor". The matching destory method hides the view and removes a mediator by a
 * fixed name. The minimize button reacts only after initButton, and setOnListTouchEvent lets the
 * host receive touches on the lists.
 */
package com.sina.weibomonitor.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibomonitor.comp.IAppInfo;
import com.sina.weibomonitor.floating.ConfigureFloatingWindow;
import com.sina.weibomonitor.floating.MessageFloatingWindow;
import com.sina.weibomonitor.mediator.CpuMediator;
import com.sina.weibomonitor.mediator.FpsMeditor;
import com.sina.weibomonitor.mediator.LargeContextMeditor;
import com.sina.weibomonitor.mediator.MemoryMediator;
import com.sina.weibomonitor.mediator.RankContextMeditor;
import com.sina.weibomonitor.mediator.ThreadMediator;
import com.sina.weibomonitor.mediator.TrafficMediator;
import com.sina.weibomonitor.utils.ResourceUtil;

import org.puremvc.java.multicore.interfaces.IMediator;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class FloatingView extends LinearLayout {
	/**
	 * Starting text of every readout, applied in initText.
	 */
	private static final String CACULATING = "计算中,请稍后...";
	private TextView fpsView;
	private TextView memoryMsgTextView, cpuMsgTextView, trafficRecTextView;
	private ExpansionListView largeContextListView, threadListView,
			rankContextListView;
	private Button mini;
	/**
	 * One wrap-content LayoutParams instance, shared by every readout and list.
	 */
	private LayoutParams floatingViewLayoutParams;
	private static final String MONITORTITLE = "监控新浪微博手机客户端";
	private static final String MONITORCONTENT = "监控中";
	
	public FloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		// The facade is fetched only after init returns, so init must not use it; every
		// init...Meditor method needs it set.
		facade = Facade.getInstance("monitor");
	}

	public FloatingView(Context context) {
		this(context, null);
	}

	/**
	 * Children are added in the order container (holding the button), fps, memory, cpu, traffic,
	 * then the three lists, and a vertical LinearLayout shows them top to bottom in that order.
	 */
	public void init(Context context) {
		this.setBackgroundColor(Color.BLACK);
		floatingViewLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setOrientation(LinearLayout.VERTICAL);
		fpsView = new TextView(context);
		memoryMsgTextView = new TextView(context);
		cpuMsgTextView = new TextView(context);
		trafficRecTextView = new TextView(context);

		largeContextListView = new ExpansionListView(context, " 存活Activity列表");
		rankContextListView = new ExpansionListView(context, " 内存回收时间排行");
		threadListView = new ExpansionListView(context, " 线程信息");

		RelativeLayout container = new RelativeLayout(context);
		mini = new Button(context);
		// The icon is looked up by name at run time rather than through a generated resource
		// constant.
		int drawbleId = ResourceUtil.getDrawableId(context.getApplicationContext(),
				"hi_icon_hi");
		mini.setBackgroundResource(drawbleId);
		mini.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lpCloseButton = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lpCloseButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mini.setLayoutParams(lpCloseButton);
		container.addView(mini);
		
		
		largeContextListView.setLayoutParams(floatingViewLayoutParams);
		largeContextListView.setVisibility(View.GONE);
		// Each list reports touches on both its title and its body to the host listener.
		addOntouchListener(largeContextListView.getmTitle());
		addOntouchListener(largeContextListView.getmDialogue());
		rankContextListView.setLayoutParams(floatingViewLayoutParams);
		rankContextListView.setVisibility(View.GONE);
		addOntouchListener(rankContextListView.getmTitle());
		addOntouchListener(rankContextListView.getmDialogue());
		threadListView.setLayoutParams(floatingViewLayoutParams);
		threadListView.setVisibility(View.GONE);
		addOntouchListener(threadListView.getmTitle());
		addOntouchListener(threadListView.getmDialogue());

		initText(fpsView);
		initText(memoryMsgTextView);
		initText(cpuMsgTextView);
		initText(trafficRecTextView);

		this.addView(container);
		this.addView(fpsView);
		this.addView(memoryMsgTextView);
		this.addView(cpuMsgTextView);
		this.addView(trafficRecTextView);
		this.addView(largeContextListView);
		this.addView(rankContextListView);
		this.addView(threadListView);
	}

	private OnExpansionListTouchListener mOnListTouchListener;

	private void addOntouchListener(View v) {
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch reports largeContextListView's top, whichever list was touched.
				// Returning false lets the touched view's own handling go on.
				if (mOnListTouchListener != null)
					mOnListTouchListener.onListTouch(event,
							largeContextListView.getTop());
				return false;
			}
		});
	}

	public void setOnListTouchEvent(OnExpansionListTouchListener listener) {
		mOnListTouchListener = listener;
	}

	/**
	 * Host callback that receives a list's touch events together with a vertical offset.
	 */
	public interface OnExpansionListTouchListener {
		public void onListTouch(MotionEvent event, float top);
	}
	
	

	/**
	 * Each readout starts hidden with the placeholder text, and only its matching init method
	 * makes it visible.
	 */
	public void initText(TextView textView) {
		textView.setLayoutParams(floatingViewLayoutParams);
		textView.setVisibility(View.GONE);
		textView.setTextColor(Color.WHITE);
		textView.setText(CACULATING);
	}

	/**
	 * Null until a constructor runs, then the shared instance for the key "monitor".
	 */
	private Facade facade = null;

	/**
	 * 初始化FpsMeditor
	 */
	public void initFpsMeditor(IAppInfo.IAppInfoContext service) {
		// The view is made visible before the mediator is registered, so it already shows the
		// placeholder when the mediator receives it.
		IMediator fpsMediator = new FpsMeditor(service);
		fpsView.setVisibility(View.VISIBLE);
		fpsMediator.setViewComponent(fpsView);
		facade.registerMediator(fpsMediator);
	}

	/**
	 * 初始化MemoryMediator
	 */
	public void initMemoryMeditor() {
		IMediator memoryMediator = new MemoryMediator();
		memoryMsgTextView.setVisibility(View.VISIBLE);
		memoryMediator.setViewComponent(memoryMsgTextView);
		facade.registerMediator(memoryMediator);
	}

	/**
	 * 初始化CpuMediator
	 */
	public void initCpuMeditor() {
		IMediator cpuMediator = new CpuMediator();
		cpuMsgTextView.setVisibility(View.VISIBLE);
		cpuMediator.setViewComponent(cpuMsgTextView);
		facade.registerMediator(cpuMediator);
	}

	/**
	 * 初始化TrafficMediator
	 */
	public void initTrafficMeditor() {
		IMediator trafficMediator = new TrafficMediator();
		trafficRecTextView.setVisibility(View.VISIBLE);
		trafficMediator.setViewComponent(trafficRecTextView);
		facade.registerMediator(trafficMediator);
	}

	/**
	 * 初始化ThreadMediator
	 */
	public void initThreadMeditor() {
		IMediator threadMediator = new ThreadMediator();
		threadListView.setVisibility(View.VISIBLE);
		threadMediator.setViewComponent(threadListView);
		facade.registerMediator(threadMediator);
	}
	
	/**
	 * Same steps as the other init methods, with the service passed on to the mediator.
	 */
	public void initRankContextMediator(IAppInfo.IAppInfoContext service){
		IMediator rankContextMediator = new RankContextMeditor(service);
		rankContextListView.setVisibility(View.VISIBLE);
		rankContextMediator.setViewComponent(rankContextListView);
		facade.registerMediator(rankContextMediator);
	}

	/**
	 * 初始化LargeContextMeditor
	 */
	public void initLargeContextMeditor(IAppInfo.IAppInfoContext service) {
		IMediator largeContextMediator = new LargeContextMeditor(
				service);
		largeContextListView.setVisibility(View.VISIBLE);
		largeContextMediator.setViewComponent(largeContextListView);
		facade.registerMediator(largeContextMediator);
	}

	/*
	 * 隐藏视图并移除对应的Mediator
	 */
	public void destoryFpsMeditor() {
		// Looks the facade up again by the same key, which in PureMVC multicore returns the same
		// instance as the field, then removes the mediator registered under this fixed name.
		configureViewVisibility(fpsView,View.GONE);
		Facade.getInstance("monitor").removeMediator(
				"trigger_fps");
	}

	public void destoryMemoryMeditor() {
		configureViewVisibility(memoryMsgTextView,View.GONE);
		Facade.getInstance("monitor").removeMediator(
				"trigger_memory");
	}

	public void destoryCpuMeditor() {
		configureViewVisibility(cpuMsgTextView, View.GONE);
		Facade.getInstance("monitor").removeMediator(
				"trigger_cpu");
	}

	public void destoryTrafficMeditor() {
		configureViewVisibility(trafficRecTextView,View.GONE);
		Facade.getInstance("monitor").removeMediator(
				"trigger_traffic");
	}

	public void destoryThreadMeditor() {
		configureViewVisibility(threadListView,View.GONE);
		Facade.getInstance("monitor").removeMediator(
				"trigger_thread");
	}

	public void destoryLargeContextMeditor() {
		configureViewVisibility(largeContextListView, View.GONE);
		Facade.getInstance("monitor").removeMediator(
				"trigger_largecontext");
	}
	
	public void destoryRankContextMediator(){
		configureViewVisibility(rankContextListView, View.GONE);
		Facade.getInstance("monitor").removeMediator(
				"trigger_rankcontext");
	}

	/**
	 * A null view is skipped rather than throwing.
	 */
	private void configureViewVisibility(View view, int visibility) {
		if (view != null)
			view.setVisibility(visibility);
	}

	/**
	 * Until this runs, the mini button has no click listener.
	 */
	public void initButton(final Context context) {
		mini.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "logo" drawable serves as both the large and the small notification icon.
				int drawbleId = ResourceUtil.getDrawableId(context, "logo");
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), drawbleId);

				Notification noti = new NotificationCompat.Builder(context)
						.setContentTitle(MONITORTITLE)
						.setContentText(MONITORCONTENT)
						.setLargeIcon(bitmap)
						.setSmallIcon(drawbleId).setOngoing(true).getNotification();
				// Tapping the notification sends a broadcast with this action, through a
				// PendingIntent with request code 0 and no flags.
				Intent intent = new Intent("com.sina.weibo.action.MEMORY_LEAK");
				PendingIntent pendIntent = PendingIntent.getBroadcast(context,
						0, intent, 0);
				noti.contentIntent = pendIntent;
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Because the id is always 0, each click replaces the same notification instead of
				// adding another.
				mNotificationManager.notify(0, noti);
				ConfigureFloatingWindow configureFloatingWindow = ConfigureFloatingWindow
						.getInstance(context);
				// Each of the two floating windows is closed only if it is currently showing.
				if (configureFloatingWindow.isShow())
					configureFloatingWindow.closeFloatingWindow();
				MessageFloatingWindow messageFloatingWindow = MessageFloatingWindow.getInstance(context,null);
				if(messageFloatingWindow.isShow())
					messageFloatingWindow.closeFloatingWindow();
			}
		});
	}
}
