/*
 * A floating monitor panel that lays out its gauges, a traffic chart and up to three expandable
 * lists, and links each of them to a PureMVC mediator in the multiton facade keyed "monitor". Each
 * init method makes its section visible, gives the widget to a new mediator as its view component
 * and registers that mediator. The matching destroy method hides the widget and removes a mediator
 * by name. The lists are attached to a ViewFlipper only while their mediator is active, and a
 * horizontal swipe over the panel flips between them. The close button has no effect until
 * initButton has been called.
 */
package com.sina.weibomonitor.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sina.weibomonitor.comp.IAppInfo;
import com.sina.weibomonitor.floating.ConfigureFloatingWindow;
import com.sina.weibomonitor.floating.MessageFloatingWindow;
import com.sina.weibomonitor.mediator.FpsMeditor;
import com.sina.weibomonitor.mediator.LargeContextMeditor;
import com.sina.weibomonitor.mediator.NewCpuMediator;
import com.sina.weibomonitor.mediator.NewMemoryMediator;
import com.sina.weibomonitor.mediator.NewTrafficChartMediator;
import com.sina.weibomonitor.mediator.NewTrafficViewMediator;
import com.sina.weibomonitor.mediator.RankContextMeditor;
import com.sina.weibomonitor.mediator.ThreadMediator;
import com.sina.weibomonitor.utils.ResourceUtil;

import org.puremvc.java.multicore.interfaces.IMediator;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class NewFloatingView extends RelativeLayout implements View.OnTouchListener {

	/**
	 * Starts empty because init clears it; it only ever receives the three ExpansionListViews. The
	 * swipe code depends on that when it casts the current child.
	 */
	private ViewFlipper viewFlipper;

	private MonitorProgress memoryProgressBar;
	private MonitorProgress cpuProgressBar;
	private VisualizerTextView sendTextView;
	private VisualizerTextView receiveTextView;

	/**
	 * Both the outer listener and the inner listeners write these shared fields. A swipe is judged
	 * from the X of the last ACTION_DOWN against the X of the ACTION_UP, each relative to the view
	 * that got the event.
	 */
	private float touchDownX;
	private float touchUpX;

	private final static String CACULATING = "计算中,请稍后...";
	private static final String MONITORTITLE = "监控新浪微博手机客户端";

	private static final String MONITORCONTENT = "监控中";

	private TextView fpsView;
	private TextView trafficRecTextView;
	private LineChart lcChart;
	
	private boolean isLCExpanded = false;
	private boolean isTExpanded = false;
	private boolean isRCExpanded = false;

	private ExpansionListView largeContextListView;
	private ExpansionListView threadListView;
	private ExpansionListView rankContextListView;
	
	private Button closeButton;

	/**
	 * Optional callback, null until setOnListTouchEvent is called. It is told about touches on the
	 * list titles only.
	 */
	private OnExpansionListTouchListener mOnListTouchListener;
	
	/**
	 * Assigned after init returns, so nothing called from init may use it.
	 */
	private Facade facade = null;

	/**
	 * Swipe handler for the list titles. Unlike the outer onTouch, its ACTION_DOWN branch falls
	 * through and returns false, so the gesture is not consumed there.
	 */
	class NewTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownX = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// With no list or only one list attached there is nothing to flip to, so the event
				// is left unconsumed.
				if (viewFlipper.getChildCount() <= 1) {
					return false;
				}
				touchUpX = event.getX();
				// a horizontal swipe of more than 100px flips to the neighbouring list
				if (touchUpX - touchDownX > 100) {
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							getContext(), android.R.anim.slide_in_left));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							getContext(), android.R.anim.slide_out_right));
					((ExpansionListView) viewFlipper.getCurrentView())
							.expandedList(false);
					// The outgoing list is collapsed before the flip and the incoming one is
					// expanded after it. Each cast assumes the flipper holds only
					// ExpansionListViews.
					viewFlipper.showPrevious();
					((ExpansionListView) viewFlipper.getCurrentView())
							.expandedList(true);
					return true;
				} else if (touchDownX - touchUpX > 100) {

					// Leftward swipe, for example down at x=300 and up at x=150 (300-150=150 >
					// 100). It moves to the next list, using animations looked up by name through
					// ResourceUtil rather than the platform ones.
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							getContext(), ResourceUtil.getAnimId(getContext(), "slide_in_right")));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							getContext(), ResourceUtil.getAnimId(getContext(), "slide_out_left")));
					((ExpansionListView) viewFlipper.getCurrentView())
							.expandedList(false);
					viewFlipper.showNext();
					((ExpansionListView) viewFlipper.getCurrentView())
							.expandedList(true);

					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Code-only constructor; it delegates with null attributes so both paths go through init.
	 */
	public NewFloatingView(Context context) {
		this(context, null);
	}

	public NewFloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		facade = Facade.getInstance("monitor");
	}

	/**
	 * Inflates the layout into this view and caches the child widgets by resource name. Each list
	 * is hidden and its title, dialogue and root get swipe listeners. The flipper is emptied and
	 * the chart, flipper and both progress bars are routed to the outer onTouch.
	 */
	public void init(Context context) {
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "floatingview"), this);
		this.setBackgroundResource(ResourceUtil.getDrawableId(context, "bg_tip_dialog_wane_shape"));
		memoryProgressBar = (MonitorProgress) findViewById(ResourceUtil.getId(context, "pb_memory"));
		memoryProgressBar.setStyle(MonitorProgress.STYLE_COMPARE);
		cpuProgressBar = (MonitorProgress) findViewById(ResourceUtil.getId(context, "pb_cpu"));
		cpuProgressBar.setStyle(MonitorProgress.STYLE_PERCENT);
		largeContextListView = (ExpansionListView) findViewById(ResourceUtil.getId(context, "el_large_context"));
		largeContextListView.init(context, " 存活Activity列表");
		rankContextListView = (ExpansionListView) findViewById(ResourceUtil.getId(context, "el_rank_context"));
		rankContextListView.init(context, " 内存回收时间排行");
		threadListView = (ExpansionListView) findViewById(ResourceUtil.getId(context, "el_thread"));
		threadListView.init(getContext(), " 线程信息");

		sendTextView = (VisualizerTextView) findViewById(ResourceUtil.getId(context, "vtv_traffic_send"));
		receiveTextView = (VisualizerTextView) findViewById(ResourceUtil.getId(context, "vtv_traffic_rec"));
		closeButton = (Button) findViewById(ResourceUtil.getId(context, "btn_close"));
		trafficRecTextView = (TextView) findViewById(ResourceUtil.getId(context, "tv_traffic_rec"));
		fpsView = (TextView) findViewById(ResourceUtil.getId(context, "tv_fps"));
		lcChart = (LineChart) findViewById(ResourceUtil.getId(context, "chart"));

		largeContextListView.setVisibility(View.GONE);
		// Titles get the forwarding listener, so the external callback sees their events; the
		// dialogue and root only use the plain swipe logic in onTouch.
		addOntouchListener(largeContextListView.getmTitle());
		largeContextListView.getmDialogue().setOnTouchListener(this);
		largeContextListView.setOnTouchListener(this);

		rankContextListView.setVisibility(View.GONE);
		addOntouchListener(rankContextListView.getmTitle());
		rankContextListView.getmDialogue().setOnTouchListener(this);
		rankContextListView.setOnTouchListener(this);

		threadListView.setVisibility(View.GONE);
		addOntouchListener(threadListView.getmTitle());
		threadListView.getmDialogue().setOnTouchListener(this);
		threadListView.setOnTouchListener(this);

		viewFlipper = (ViewFlipper) findViewById(ResourceUtil.getId(context, "viewFlipper"));
		// Clearing the flipper means a list shows up there only once its init method re-adds it.
		viewFlipper.removeAllViews();

		lcChart.setOnTouchListener(this);
		viewFlipper.setOnTouchListener(this);

		memoryProgressBar.setOnTouchListener(this);

		cpuProgressBar.setOnTouchListener(this);
	}

	/**
	 * Shared swipe logic for the chart, progress bars, flipper and list parts. A move of more than
	 * 100 px to the right shows the previous list; one of more than 100 px to the left shows the
	 * next.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			// Returning true on ACTION_DOWN claims the gesture, so this listener also receives the
			// ACTION_UP it needs to measure the swipe.
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (viewFlipper.getChildCount() <= 1) {
				return false;
			}
			touchUpX = event.getX();
			// For example, down at x=50 and up at x=200 gives 150 > 100, a rightward swipe. A move
			// of 100 px or less in either direction returns false.
			if (touchUpX - touchDownX > 100) {
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
						getContext(), android.R.anim.slide_in_left));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						getContext(), android.R.anim.slide_out_right));
				((ExpansionListView) viewFlipper.getCurrentView())
						.expandedList(false);
				viewFlipper.showPrevious();
				((ExpansionListView) viewFlipper.getCurrentView())
						.expandedList(true);
				return true;
			} else if (touchDownX - touchUpX > 100) {

				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
						getContext(), ResourceUtil.getAnimId(getContext(), "slide_in_right")));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						getContext(), ResourceUtil.getAnimId(getContext(), "slide_out_left")));
				((ExpansionListView) viewFlipper.getCurrentView())
						.expandedList(false);
				viewFlipper.showNext();
				((ExpansionListView) viewFlipper.getCurrentView())
						.expandedList(true);

				return true;
			}
		}
		return false;
	}

	/**
	 * Gives the view a listener that reports to the external callback and then applies the swipe
	 * logic.
	 */
	private void addOntouchListener(View v) {

		v.setOnTouchListener(new NewExpandListTouchListener());
	}

	class NewExpandListTouchListener extends NewTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mOnListTouchListener != null){
				// Passes the flipper's top edge in its parent's coordinates along with the raw
				// event, so the receiver can place the touch relative to the list area.
				mOnListTouchListener.onListTouch(event, viewFlipper.getTop());
			}
			// The swipe result from NewTouchListener decides whether the event is consumed.
			return super.onTouch(v, event);
		}
	}

	/**
	 * Replaces any previous callback; null turns forwarding off.
	 */
	public void setOnListTouchEvent(OnExpansionListTouchListener touchListener) {
		this.mOnListTouchListener = touchListener;
	}

	public interface OnExpansionListTouchListener {
		public void onListTouch(MotionEvent event, float viewY);
	}

	/**
	 * Shows the FPS text and registers a mediator built from the given app-info context, with that
	 * text view as its component.
	 */
	public void initFpsMeditor(IAppInfo.IAppInfoContext service) {
		IMediator fpsMediator = new FpsMeditor(service);
		fpsView.setVisibility(View.VISIBLE);
		fpsMediator.setViewComponent(fpsView);
		facade.registerMediator(fpsMediator);
	}

	public void initMemoryMeditor() {
		IMediator memoryMediator = new NewMemoryMediator();
		memoryProgressBar.setVisibility(View.VISIBLE);
		memoryMediator.setViewComponent(memoryProgressBar);
		facade.registerMediator(memoryMediator);
	}

	public void initCpuMeditor() {
		IMediator cpuMediator = new NewCpuMediator();
		cpuProgressBar.setVisibility(View.VISIBLE);
		cpuMediator.setViewComponent(cpuProgressBar);
		facade.registerMediator(cpuMediator);
	}

	/**
	 * Registers two mediators. The chart mediator takes the line chart as its single view
	 * component; the view mediator gets the send and receive text views through its own
	 * setViewComponents, which is why the cast is needed.
	 */
	public void initTrafficMeditor() {
		IMediator trafficChartMediator = new NewTrafficChartMediator();
		lcChart.setVisibility(View.VISIBLE);
		trafficChartMediator.setViewComponent(lcChart);
		facade.registerMediator(trafficChartMediator);

		IMediator trafficViewMediator = new NewTrafficViewMediator();
		sendTextView.setVisibility(View.VISIBLE);
		receiveTextView.setVisibility(View.VISIBLE);
		((NewTrafficViewMediator) trafficViewMediator).setViewComponents(
				sendTextView, receiveTextView);
		facade.registerMediator(trafficViewMediator);
	}

	/**
	 * The parent check keeps repeated calls from adding the same child twice, which
	 * ViewGroup.addView rejects with an exception for a child that already has a parent.
	 */
	public void initThreadMeditor() {
		IMediator threadMediator = new ThreadMediator();
		threadListView.setVisibility(View.VISIBLE);
		if (threadListView.getParent() != viewFlipper){
			viewFlipper.addView(threadListView);
		}
		threadMediator.setViewComponent(threadListView);
		facade.registerMediator(threadMediator);
	}

	public void initRankContextMediator(IAppInfo.IAppInfoContext service) {
		IMediator rankContextMediator = new RankContextMeditor(service);
		rankContextListView.setVisibility(View.VISIBLE);
		if (rankContextListView.getParent() != viewFlipper){
			viewFlipper.addView(rankContextListView);
		}
		rankContextMediator.setViewComponent(rankContextListView);
		facade.registerMediator(rankContextMediator);
	}

	public void initLargeContextMeditor(IAppInfo.IAppInfoContext service) {
		IMediator largeContextMediator = new LargeContextMeditor(service);
		largeContextListView.setVisibility(View.VISIBLE);
		if (largeContextListView.getParent() != viewFlipper){
			viewFlipper.addView(largeContextListView);
		}
		largeContextMediator.setViewComponent(largeContextListView);
		facade.registerMediator(largeContextMediator);
	}

	/**
	 * The destroy methods take the facade from Facade.getInstance("monitor"), the same multiton
	 * instance held in the field. They remove whatever mediator is registered under the given
	 * name.
	 */
	public void destoryFpsMeditor() {
		configureViewVisibility(fpsView, GONE);
		Facade.getInstance("monitor").removeMediator("trigger_fps");
	}

	public void destoryMemoryMeditor() {
		configureViewVisibility(memoryProgressBar, GONE);
		Facade.getInstance("monitor").removeMediator("trigger_memory");
	}

	public void destoryCpuMeditor() {
		configureViewVisibility(cpuProgressBar, GONE);
		Facade.getInstance("monitor").removeMediator("trigger_cpu");
	}

	/**
	 * Hides every traffic widget, including trafficRecTextView, and removes two mediators by name.
	 */
	public void destoryTrafficMeditor() {
		configureViewVisibility(trafficRecTextView, GONE);
		configureViewVisibility(sendTextView, GONE);
		configureViewVisibility(receiveTextView, GONE);
		configureViewVisibility(lcChart, GONE);
		Facade.getInstance("monitor").removeMediator("trigger_traffic");
		Facade.getInstance("monitor").removeMediator("trigger_traffic_view");
	}

	/**
	 * Taking the list out of the flipper as well as hiding it keeps swipes from landing on it; a
	 * later initThreadMeditor re-adds it.
	 */
	public void destoryThreadMeditor() {
		configureViewVisibility(threadListView, GONE);
		viewFlipper.removeView(threadListView);
		Facade.getInstance("monitor").removeMediator("trigger_thread");
	}

	public void destoryLargeContextMeditor() {
		configureViewVisibility(largeContextListView, GONE);
		viewFlipper.removeView(largeContextListView);
		Facade.getInstance("monitor").removeMediator("trigger_largecontext");
	}

	public void destoryRankContextMediator() {
		configureViewVisibility(rankContextListView, GONE);
		viewFlipper.removeView(rankContextListView);
		Facade.getInstance("monitor").removeMediator("trigger_rankcontext");
	}

	/**
	 * Null-safe visibility setter used by the destroy methods.
	 */
	private void configureViewVisibility(View view, int goneviewflag) {
		if (view != null) {
			view.setVisibility(goneviewflag);
		}
	}
	
	/**
	 * Must be called before the close button does anything. The click posts a notification and
	 * then closes whichever of the two floating windows is showing.
	 */
	public void initButton(final Context context){
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int drawbleId = ResourceUtil.getDrawableId(context, "logo");
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawbleId);
				// The notification is ongoing, so the user cannot swipe it away, and it uses the
				// same "logo" drawable for both the large and the small icon.
				Notification noti = new NotificationCompat.Builder(context)
						.setContentTitle(MONITORTITLE)
						.setContentText(MONITORCONTENT).setLargeIcon(bitmap)
						.setSmallIcon(drawbleId).setOngoing(true)
						.getNotification();
				Intent intent = new Intent("com.sina.weibo.action.MEMORY_LEAK");
				// Request code 0 with no flags; tapping the notification sends this action as a
				// broadcast.
				PendingIntent pendIntent = PendingIntent.getBroadcast(context,
						0, intent, 0);
				noti.contentIntent = pendIntent;
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// A fixed id of 0 means repeated clicks replace the one notification instead of
				// stacking new ones.
				mNotificationManager.notify(0, noti);
				// Each window is fetched through getInstance and closed only if isShow reports it
				// open.
				ConfigureFloatingWindow window = ConfigureFloatingWindow.getInstance(context);
				if (window.isShow()){
					window.closeFloatingWindow();
				}
				MessageFloatingWindow messageWindow = MessageFloatingWindow.getInstance(context, null);
				if (messageWindow.isShow()){
					messageWindow.closeFloatingWindow();
				}
			}
		});
	}

}
