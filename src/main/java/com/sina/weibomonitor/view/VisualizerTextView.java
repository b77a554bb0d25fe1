package com.sina.weibomonitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A traffic line: a label, a value and its unit.
 */
public class VisualizerTextView extends TextView {

	public VisualizerTextView(Context context) {
		super(context);
	}

	public VisualizerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String label, int value, String unit) {
		// No separators are added, so ("Up:", 12, "KB") shows "Up:12KB".
		setText(label + value + unit);
	}
}
