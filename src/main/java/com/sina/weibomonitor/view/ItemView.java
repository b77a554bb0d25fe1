package com.sina.weibomonitor.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the monitor's lists: a single line of text.
 */
public class ItemView extends LinearLayout {

	private final TextView textView;

	public ItemView(Context context) {
		super(context);
		textView = new TextView(context);
		// Full row width and as tall as its text, which may wrap to several lines.
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getTextView() {
		return textView;
	}
}
