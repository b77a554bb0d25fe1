/*
 * Progress bar that paints a centered caption over itself: CPU as a percentage, or memory as used
 * over max megabytes, chosen by setStyle. Each setProgress rebuilds the caption before passing the
 * value on, so a style change shows only after the next setProgress.
 */
package com.sina.weibomonitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MonitorProgress extends ProgressBar {

	private String text;
	private Paint mPaint;
	/**
	 * This field is static, so setTextSize also changes the starting size of every instance
	 * created later.
	 */
	private static int TEXT_SIZE = 25;
	public static final int STYLE_PERCENT = 1;
	public static final int STYLE_COMPARE = 2;
	
	public static final String TITLE_CPU = "CPU:";
	public static final String TITLE_MEMORY = "内存:";

	int style = STYLE_PERCENT;

	public MonitorProgress(Context context) {
		super(context);
		initText();
	}

	public MonitorProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	public MonitorProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// Centers the text's bounds box on the view; subtracting centerY, which is negative above
		// the baseline, moves the baseline down.
		int x = (getWidth() / 2) - rect.centerX();
		int y = ((getHeight() / 2) - rect.centerY());
		canvas.drawText(text, x, y, mPaint);
	}

	private void initText() {
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setColor(Color.WHITE);
		this.mPaint.setTextSize(TEXT_SIZE);
	}

	private void setText() {
		setText(getProgress());
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setTextSize(int size) {
		TEXT_SIZE = size;
		// The paint gets twice the given size, so 12 draws at 24.
		this.mPaint.setTextSize(2 * TEXT_SIZE);
		this.invalidate();
	}

	public void setTextColor(int color) {
		this.mPaint.setColor(color);
		this.invalidate();
	}

	private void setText(int progress) {
		// With any style other than the two constants, the caption stays empty.
		text = "";
		if (style == STYLE_PERCENT) {
			// Integer percent of max: 37 of 80 gives 3700 / 80 = 46.
			int i = (progress * 100) / this.getMax();
			if (i > 100)
				i = 100;
			if (i < 0)
				i = 1;
			text = TITLE_CPU+ String.valueOf(i) + "%";
		} else if (style == STYLE_COMPARE) {
			text = TITLE_MEMORY
					+ progress + "M/" + getMax() + "M";
		}
	}

}
