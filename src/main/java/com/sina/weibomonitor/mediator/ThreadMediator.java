/*
 * Lists ThreadEntity records in an expandable list, one row per thread showing its name, its state
 * and its top stack frame. Unlike the object and rank list mediators, it fetches nothing itself.
 * On "trigger_thread" it only reads the list that the proxy of that name already holds and refills
 * the adapter. Text size and color notifications store the Integer body in fields that
 * ContextAdapter reads for each row, and they also restyle the title. The view must be set before
 * onRegister creates the adapter, and notifications can be handled only while that adapter exists.
 */
package com.sina.weibomonitor.mediator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sina.weibomonitor.entity.ThreadEntity;
import com.sina.weibomonitor.utils.Utils;
import com.sina.weibomonitor.view.ExpansionListView;
import com.sina.weibomonitor.view.ItemView;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

public class ThreadMediator extends Mediator {

	private ExpansionListView view;
	private int textSize = 15;
	private int textColor = Color.WHITE;

	public ThreadMediator() {
		super("trigger_thread", null);
	}

	public Object getViewComponent() {

		return view;
	}

	public void setViewComponent(Object viewComp) {
		view = (ExpansionListView) viewComp;
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public void handleNotification(INotification notification) {
		initializeNotifier("monitor");
		String notificationName = notification.getName();

		Utils.logcat("memory handleNotification !!" + notificationName);

		if ("trigger_thread".equals(notificationName)) {
			// This mediator never writes to the proxy, so the list must already be there; a null
			// list keeps the old rows, but the adapter is still notified.
			List<ThreadEntity> entitys = (List<ThreadEntity>) getFacade().retrieveProxy("trigger_thread").getData();
			if(entitys != null){
				adapter.clear();
				for (ThreadEntity thread : entitys) {
					adapter.add(thread);
				}
			}
			adapter.notifyDataSetChanged();
		}
		else if("update_text_color".equals(notificationName)){
			textColor = (int)notification.getBody();
			adapter.notifyDataSetChanged();
			view.getmTitle().setTextColor(textColor);
		}
		else if("update_text_size".equals(notificationName)){
			textSize = (int)notification.getBody();
			adapter.notifyDataSetChanged();
			view.getmTitle().setTextSize(textSize);
		}

	}

	private class ContextAdapter extends ArrayAdapter<ThreadEntity> {

		final Context context;

		public ContextAdapter(Context context, int resource,
				List<ThreadEntity> object) {
			super(context, resource, object);

			this.context = context.getApplicationContext();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = new ItemView(context);

			}

			TextView textView = ((ItemView) view).getTextView();
			ThreadEntity entity = getItem(position);
			// buildThreadMsg belongs to the outer mediator, so every row uses the same formatting
			// and the same textSize and textColor fields.
			StringBuilder builder = buildThreadMsg(entity);
			textView.setText(builder);
			textView.setTextColor(textColor);
			textView.setTextSize(textSize);
			return view;
		}
	}
	
	private StringBuilder buildThreadMsg(ThreadEntity entity) {
		// The thread lines are appended after whatever the builder from Utils already contains.
		StringBuilder message = Utils.constructMixMessageBuilder();
		
		message.append("ThreadName:").append(entity.getThreadName()).append(", ThreadState:").append(entity.getThreadState()).append("\n");
		List<ThreadEntity.StackTraceElementEntity> elems = entity.getElements();

		// A null frame list counts as empty, so only the name and state line is written. Example:
		// thread main in state RUNNABLE with top frame Foo.bar gives "ThreadName:main,
		// ThreadState:RUNNABLE", a newline, then "ThreadPacakageName:Foo  ThreadMethodName:bar".
		int length = elems == null?0:elems.size();
		if (length != 0) {
			// 只显示栈顶的一帧
			ThreadEntity.StackTraceElementEntity stackEl = elems.get(0);
			if(stackEl != null){

				message.append("ThreadPacakageName:").append(stackEl.getClazzName()).append("  ThreadMethodName:")
								.append(stackEl.getMethodName());
			}
		}
		return message;
	}
	
	
	public String[] listNotificationInterests() {
		return new String[] { "trigger_thread",
				"update_text_size",
				"update_text_color" };
	}

	private ContextAdapter adapter;

	public void onRegister() {

		Utils.logcat("ThreadMediator onRegister!!");
		
		adapter = new ContextAdapter(view.getContext(), android.R.id.text1, new ArrayList<ThreadEntity>());

		view.getmDialogue().setAdapter(adapter);

		view.getmTitle().setTextSize(textSize);
		view.getmTitle().setTextColor(textColor);

	}

	public void onRemove() {
		Utils.logcat("ThreadMediator onRemove!!");

		// Clearing first leaves the list widget, which still holds this adapter, with no rows
		// before the field is dropped.
		adapter.clear();
		adapter.notifyDataSetChanged();
		adapter = null;

	}

}
