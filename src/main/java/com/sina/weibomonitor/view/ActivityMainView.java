/*
 * Builds in code a full-screen relative layout that holds a list view filling it and a
 * "begin_test" button pinned to the bottom center. Both children are exposed through getters.
 */
package com.sina.weibomonitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class ActivityMainView extends RelativeLayout {

	private ListView listView;
	private Button button;

	public ActivityMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ActivityMainView(Context context) {
		this(context, null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public void init(Context context) {
		LayoutParams relativeLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		android.widget.AbsListView.LayoutParams listLayoutParams = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		setLayoutParams(relativeLayoutParams);

		button = new Button(context);

		// The button height of 80 is in raw pixels, so the button looks shorter on denser screens.
		LayoutParams buttonLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 80);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(buttonLayoutParams);
		button.setGravity(Gravity.CENTER);
		button.setText("begin_test");

		listView = new ListView(context);
		listView.setLayoutParams(listLayoutParams);

		// The list is added first, so the button, added later, draws over the bottom edge of the
		// list.
		addView(listView);
		addView(button);
	}

	public Button getButton() {
		return button;
	}

	/**
	 * Only replaces the field; the view already added to the layout stays in place.
	 */
	public void setButton(Button button) {
		this.button = button;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

}
