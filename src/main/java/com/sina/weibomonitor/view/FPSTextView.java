/*
 * Draws a live frame-rate figure and turns raw touches into click and long-click callbacks. Once
 * setCaculate(true) has run, each onDraw advances the inner CFPSMaker, draws its figure and
 * invalidates the view, so the figure measures how often this view redraws.
 */
package com.sina.weibomonitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.text.DecimalFormat;

public class FPSTextView extends TextView {

	private Paint paint;
	/**
	 * Absolute y positions of the font's lines, measured from a baseline placed SIZE pixels below
	 * the view's top.
	 */
	float baseX, baseY, topY, ascentY, descentY, bottomY;
	private final float SIZE = 100;
	private int color = Color.WHITE;
	private String text;
	private CFPSMaker fpsMaker;
	

	/**
	 * Returns true for every event and never calls super, so this view receives the whole gesture
	 * and the TextView's own touch handling is bypassed.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			isMoved = false;
			isLongPressed = false;
			postDelayed(mLongPressRunnable,
					ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPressRunnable);
			// Fires a click on every release, including after a drag, but not after a long press
			// that its listener consumed.
			if (!isLongPressed) {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPressRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isMoved)
				break;
			// Once the finger moves more than TOUCH_SLOP (20 px) on either axis, the pending long
			// press is cancelled, and isMoved skips this check until the next press.
			if (Math.abs(mLastMotionX - x) > TOUCH_SLOP
					|| Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
				isMoved = true;
				removeCallbacks(mLongPressRunnable);
			}
			break;
		}
		return true;
	}
	public FPSTextView(Context context) {
		super(context);
		init(context);
		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				// Stores whether a listener consumed the long press, which decides whether the
				// release still clicks.
				isLongPressed = performLongClick();
			}
		};
	}
	
	public void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(SIZE);
		paint.setStrokeWidth(10);
		paint.setColor(color);
		FontMetrics fm = paint.getFontMetrics();
		baseX = 0;
		baseY = SIZE;
		topY = baseY + fm.top;
		ascentY = baseY + fm.ascent;
		descentY = baseY + fm.descent;
		bottomY = baseY + fm.bottom;

	}

	public int getColor() {
		return color;
	}

	public void setColor(int c) {
		color = c;
		paint.setColor(color);
		this.invalidate();
	}

	public void setText(String text) {
		this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(isCaculate){
			fpsMaker.makeFPS();
			canvas.drawText(fpsMaker.getFPS(), baseX, baseY, paint);
		}
		// Invalidating inside onDraw requests another frame at once, so redrawing continues even
		// while counting is off.
		this.invalidate();
		super.onDraw(canvas);
	}

	
	
	private static final int TOUCH_SLOP = 20;
	private int mLastMotionX, mLastMotionY;
    private boolean isMoved;
    private boolean isLongPressed;
    private Runnable mLongPressRunnable;
	private boolean isCaculate;
	
	/*
	 * 是否开始绘制
	 */
	public void setCaculate(boolean isCaculate) {
		// Turning counting off discards the counter, so turning it on again starts from zero with
		// a new start time; turning it on while already counting keeps the existing counter.
		this.isCaculate = isCaculate;
		if(!isCaculate){
			fpsMaker = null;
		}else{
			if(fpsMaker == null){
				fpsMaker = new CFPSMaker();
				fpsMaker.setTime(System.nanoTime());
			}
		}
	}

	public class CFPSMaker {
		public static final int FPS = 60;

		public static final long PERIOD = 1000 * 1000 * 1000/FPS;
		public static final long FPS_MAX_INTERVAL = 1000 * 1000 * 1000L;

		private long nowFPS = 0;
		private long interval = 0;
		private long time;
		private long frameCount = 0;
		private DecimalFormat df = new DecimalFormat("0");

		public void makeFPS() {
			frameCount ++;
			interval += PERIOD;
			// PERIOD is 16666666 ns after integer division, so the interval first reaches one
			// second on the 61st call (61 × 16666666 = 1016666626), not the 60th.
			if (interval >= FPS_MAX_INTERVAL) {
				long timeNow = System.nanoTime();
				long realTime = timeNow - time;
				// Frames per real second: 61 frames over 1100000000 ns gives 61 / 1.1e9 × 1e9 ≈
				// 55.45, truncated to 55.
				nowFPS = (int) (frameCount / (double) realTime * FPS_MAX_INTERVAL);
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
			// A reading above 80 displays as "0"; any other reading is formatted with no decimals.
			return nowFPS > 80 ? "0" : df.format(nowFPS);
		}
	}
}
