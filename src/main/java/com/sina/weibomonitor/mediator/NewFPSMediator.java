/*
 * Passes text color changes on to an FPS display by sending a broadcast through the Context set as
 * this mediator's view component. The constructor binds to the "monitor" core. The nested
 * CFPSMaker estimates frames per second from repeated makeFPS calls, measuring real elapsed time
 * once per nominal one-second window.
 */
package com.sina.weibomonitor.mediator;

import android.content.Context;
import android.content.Intent;

import com.sina.weibomonitor.comp.IAppInfo;
import com.sina.weibomonitor.utils.Utils;

import java.text.DecimalFormat;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

public class NewFPSMediator extends Mediator {

	Context context;
 	/**
 	 * Each makeFPS call counts a frame and adds PERIOD, which is 1,000,000,000 / 8 = 125,000,000
 	 * ns. After eight calls interval reaches FPS_MAX_INTERVAL (one second), and a new rate is
 	 * computed from the real time elapsed. Between windows, getFPS keeps returning the last rate.
 	 */
 	public class CFPSMaker {
 		public static final int FPS = 8;
 		public static final long PERIOD = 1000000000 / FPS;
 		public static final long FPS_MAX_INTERVAL = 1000000000;

 		private long nowFPS = 0;
 		private long interval = 0;
 		private long time;

 		private long frameCount = 0;

 		private DecimalFormat df;
 		
 		public CFPSMaker() {
 			df = new DecimalFormat("0");
 			time = System.nanoTime();
		}

 		public void makeFPS() {
 			frameCount++;
 			interval += PERIOD;

 			if (interval >= FPS_MAX_INTERVAL) {
 				long timeNow = System.nanoTime();
 				// time starts at construction, so the first window is measured from then.
 				long realTime = timeNow - time;

 				// The rate is computed as a double and truncated by the int cast. For example, 8
 				// frames over 1,300,000,000 ns gives 6.15, which becomes 6.
 				nowFPS = (int) (((double) frameCount / realTime) * 1000000000);

 				// Resetting the count and interval, and moving time to now, starts the next window
 				// at this measurement.
 				frameCount = 0;

 				interval = 0;
 				time = timeNow;
 			}
 		}

 		public long getFrameCount() {
 			return frameCount;
 		}

 		public void setFrameCount(long frameCount) {
 			this.frameCount = frameCount;
 		}

 		public long getInterval() {
 			return interval;
 		}

 		public void setInterval(long interval) {
 			this.interval = interval;
 		}

 		public double getNowFPS() {
 			return nowFPS;
 		}

 		public void setNowFPS(long nowFPS) {
 			this.nowFPS = nowFPS;
 		}

 		public long getTime() {
 			return time;
 		}

 		public void setTime(long time) {
 			this.time = time;
 		}

 		public String getFPS() {
 			return df.format(nowFPS);
 		}
 	}
	
 	public NewFPSMediator(IAppInfo.IAppInfoContext largeContext) {
		super("trigger_fps", null);
		initializeNotifier("monitor");
 	}

	@Override
	public Object getViewComponent() {
		return context;
	}

	@Override
	public void setViewComponent(Object arg0) {
		context = (Context) arg0;
	}

	@Override
	public void handleNotification(INotification notification) {
		String name = notification.getName();
		// A name equal to "update_text_color" already differs from the other two names, so only
		// color notifications reach the broadcast. "trigger_fps" and "update_text_size" do nothing
		// here.
		if (!"trigger_fps".equals(name) && !"update_text_size".equals(name)
				&& "update_text_color".equals(name)) { 
		
			// The body must be an Integer color. The context must already be set via
			// setViewComponent, and the color is sent under the extra "color" for receivers of
			// this action.
			int textColor = (Integer)notification.getBody();
			
			Intent intent = new Intent("com.sina.weibomonitor.monitorservice.fps.color");
			intent.putExtra("color", textColor);

			context.sendBroadcast(intent);
		}
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "trigger_fps", "update_text_size", "update_text_color" };
	}

	@Override
	public void onRegister() {
		Utils.logcat("FpsMeditor onRegister!!");
	}

	@Override
	public void onRemove() {
		Utils.logcat("FpsMeditor onRemove!!");
		
	}
	
	
}
