/*
 * Fills an expandable list with the strings that the IAppInfoContext returns for service id 3
 * whenever "trigger_objectrecylecontext" arrives, and restyles the rows and the title on text size
 * and color notifications. The list widget must be set through setViewComponent before
 * registration, because onRegister builds the adapter from its context and attaches it to the
 * dialogue list. The data passes through the proxy registered under the trigger name, so that
 * proxy keeps the latest list. handleNotification depends on the adapter, which exists only
 * between onRegister and onRemove.
 */
package com.sina.weibomonitor.mediator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sina.weibomonitor.comp.IAppInfo;
import com.sina.weibomonitor.view.ExpansionListView;
import com.sina.weibomonitor.view.ItemView;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.interfaces.IProxy;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

public class ObjectRecyleMediator extends Mediator {

	/**
	 * Starting style for the title at registration and for every row the adapter draws; size and
	 * color notifications overwrite these values.
	 */
	private int textSize = 15;
	private int textColor = Color.WHITE;

	public ObjectRecyleMediator(IAppInfo.IAppInfoContext context) {
		super("trigger_objectrecylecontext", null);
		info = context;
	}

	private IAppInfo.IAppInfoContext info;

	private ExpansionListView view;

	public Object getViewComponent() {

		return view;
	}

	public void setViewComponent(Object viewComp) {
		view = (ExpansionListView) viewComp;
	}

	@Override
	public void handleNotification(INotification notification) {
		initializeNotifier("monitor");
		String notificationName = notification.getName();

		if ("trigger_objectrecylecontext"
				.equals(notificationName)) {
			// 激活info.
			info.doCommunicateService(3);
			// 抽取数据
			@SuppressWarnings("unchecked")
			List<String> context = (List<String>) info
					.getMessage(3);

			// The proxy is looked up by the notification name, so one must be registered as
			// "trigger_objectrecylecontext"; the list is stored there and then read back for
			// display.
			IProxy proxy = getFacade().retrieveProxy(notificationName);
			proxy.setData(context);

			// 取出对应proxy对应的数据.
			@SuppressWarnings("unchecked")
			List<String> dialogues = (List<String>) getFacade()
					.retrieveProxy(notificationName).getData();
			// A null list leaves the rows on screen as they are; otherwise the adapter is emptied
			// and refilled in list order.
			if (dialogues != null) {
				adapter.clear();
				for (String s : dialogues) {
					adapter.add(s);
				}
				adapter.notifyDataSetChanged();
			}
			return;
		}

		if ("update_text_color".equals(notificationName)) {
			textColor = (int) notification.getBody();
			// Rows read textColor when they are redrawn, so notifying the adapter repaints them
			// with the new value; the title is set directly.
			adapter.notifyDataSetChanged();
			view.getmTitle().setTextColor(textColor);
		} else if ("update_text_size"
				.equals(notificationName)) {
			textSize = (int) notification.getBody();
			adapter.notifyDataSetChanged();
			view.getmTitle().setTextSize(textSize);
		}

	}

	public String[] listNotificationInterests() {
		return new String[] { "trigger_objectrecylecontext",
				"update_text_size",
				"update_text_color" };
	}

	private ObjectRecyleAdapter adapter;

	public void onRegister() {

		adapter = new ObjectRecyleAdapter(view.getContext(),
				android.R.id.text1, new ArrayList<String>());

		view.getmDialogue().setAdapter(adapter);

		view.getmTitle().setTextSize(textSize);
		view.getmTitle().setTextColor(textColor);
	}

	public void onRemove() {

		adapter.clear();
		adapter.notifyDataSetChanged();
		adapter = null;

	}

	private class ObjectRecyleAdapter extends ArrayAdapter<String> {
		final Context context;

		public ObjectRecyleAdapter(Context context, int resource,
				List<String> objects) {
			super(context, resource, objects);
			this.context = context.getApplicationContext();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled rows are reused and only their text and style are reset, so every row shows
			// the current size and color.
			if (view == null) {
				view = new ItemView(context);

			}
			TextView textView = ((ItemView) view).getTextView();
			String entity = getItem(position);
			textView.setText(entity);
			textView.setTextColor(textColor);
			textView.setTextSize(textSize);
			return view;
		}
	}
}
