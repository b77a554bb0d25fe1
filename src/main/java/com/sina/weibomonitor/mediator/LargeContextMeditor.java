/*
 * Lists objects reported by a large-context checker in an expandable list, and shows entries
 * marked as errors or warnings in two alert banners. The constructor binds to the "monitor" core
 * and stores the checker. setViewComponent and setAlertView must both be called before
 * registration, because onRegister builds the adapter from the view's context and styles the title
 * and both banners. Each "trigger_largecontext" notification has the checker talk to its service,
 * then rebuilds the list from a List<InfoConstruction> held by the proxy of the same name. Size
 * and color notifications update stored values that every row applies when it is redrawn.
 */
package com.sina.weibomonitor.mediator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sina.memory.entity.InfoConstruction;
import com.sina.weibomonitor.comp.IAppInfo;
import com.sina.weibomonitor.utils.Utils;
import com.sina.weibomonitor.view.AlertView;
import com.sina.weibomonitor.view.ExpansionListView;
import com.sina.weibomonitor.view.ItemView;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.interfaces.IProxy;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

public class LargeContextMeditor extends Mediator {

	private ExpansionListView view;

	private IAppInfo.IAppInfoContext largeContext;

	/**
	 * These defaults are applied to the title and banners in onRegister and to every row in
	 * ContextAdapter.getView. Size and color notifications overwrite them.
	 */
	private int textSize = 15;
	private int textColor = Color.WHITE;
	
	private ContextAdapter adapter;
	
	private AlertView errorAlertView ,infoAlertView;
	
	public LargeContextMeditor(IAppInfo.IAppInfoContext largeContext) {
		super("trigger_largecontext", null);
		initializeNotifier("monitor");
		this.largeContext = largeContext;
	}

	@Override
	public Object getViewComponent() {
		return view;
	}

	@Override
	public void setViewComponent(Object arg0) {
		view = (ExpansionListView) arg0;
	}
	public void setAlertView(AlertView error , AlertView info){
		this.errorAlertView = error;
		this.infoAlertView = info;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleNotification(INotification notification) {
		String name = notification.getName();
		if ("trigger_largecontext".equals(name)) {
			
			Utils.logcat("LargeContextMeditor handleNotification !!"+notification.getName());
			// 通知获取context
			largeContext.doCommunicateService(0);
			// 获取context
			IProxy proxy = getFacade().retrieveProxy("trigger_largecontext");
			List<InfoConstruction> entitys = (List<InfoConstruction>) proxy
					.getData();

			// A null list leaves the adapter, the banners and their visibility exactly as they
			// were.
			if(entitys == null){
				return;
			}
			
		    Utils.logcat(entitys.toString());
			if (entitys != null) {	
				
				// Clearing first makes each trigger replace the rows rather than append to them.
				// Only the text of both banners is blanked here; their visibility is left as set
				// by the previous trigger.
				adapter.clear();
				infoAlertView.setText("");
				errorAlertView.setText("");
				for (InfoConstruction entity : entitys) {
					// An entity whose name contains "错误" goes to the error banner and is never
					// added to the list. Each entity is assumed to have a non-null name. When tips
					// are on, showing the error banner hides the warning banner. Later entries can
					// reverse this: an error followed by a warning leaves only the warning
					// visible, and among several errors only the last one's text remains.
					if(entity.getName().indexOf("错误")!= -1){
						if(isTipEnable){
							errorAlertView.setText(buildMemoryMsg(entity)
									.toString());	
							errorAlertView.setVisibility(View.VISIBLE);
							infoAlertView.setText("");
							infoAlertView.setVisibility(View.GONE);
						}else{
							errorAlertView.setText("");
							errorAlertView.setVisibility(View.GONE);	
						}
						continue;	
					}
					// Names containing "警告" follow the same rule mirrored: they fill and show the
					// warning banner, and hide the error banner.
					if(entity.getName().indexOf("警告")!= -1){
						if(isTipEnable){
							infoAlertView.setText(buildMemoryMsg(entity)
									.toString());	
							infoAlertView.setVisibility(View.VISIBLE);
							errorAlertView.setText("");
							errorAlertView.setVisibility(View.GONE);
						}else{
							infoAlertView.setText("");
							infoAlertView.setVisibility(View.GONE);
						}
						continue;	
					}
				   // Only entries that match neither marker become list rows.
				   adapter.add(entity);
				}
				adapter.notifyDataSetChanged();
			}
		} else if ("update_text_size".equals(name)) {
 			// The body must be an Integer. notifyDataSetChanged redraws the rows, so getView
 			// applies the new size to each of them.
 			textSize = (Integer)notification.getBody();
			view.getmTitle().setTextSize(textSize);
			infoAlertView.setTextSize(textSize);
			errorAlertView.setTextSize(textSize);
			adapter.notifyDataSetChanged();
			
		} else if ("update_text_color".equals(name)) {
			textColor = (Integer)notification.getBody(); 
			view.getmTitle().setTextColor(textColor);
			infoAlertView.setTextColor(textColor);
			errorAlertView.setTextColor(textColor);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Names starting with "com.sina" get the leak tag (empty when null), then the name and the
	 * lifetime. For example, tag "" with name "com.sina.A" and duration 12 gives "com.sina.A lived
	 * in 12s". Other names are appended as they are, and a null name adds nothing. Because getView
	 * calls this for each row, every redraw also logs each row's message.
	 */
	private StringBuilder buildMemoryMsg(InfoConstruction entity) {

		StringBuilder msg = Utils.constructMixMessageBuilder();

		String name = entity.getName();

		if (name != null) {
			if (name.startsWith("com.sina")) {
				String MemoryLeakTag = entity.getMemoryLeakTag();
				if (MemoryLeakTag == null) {
					MemoryLeakTag = "";
				}
				msg.append(MemoryLeakTag).append(name).append(" lived in ")
						.append(entity.getDuration()).append("s");
			} else {
				msg.append(name);
			}
		}
		
		Utils.logcatBoth(msg.toString());
		
		return msg;
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "trigger_largecontext", "update_text_size",
				"update_text_color" };
	}

	@Override
	public void onRegister() {
		Utils.logcat("LargeContextMeditor onRegister!!");
		
		// getView is overridden, so rows are built as ItemView objects rather than from this
		// resource id.
		adapter = new ContextAdapter(view.getContext(), android.R.id.text1,
				new ArrayList<InfoConstruction>());		
		
		view.getmDialogue().setAdapter(adapter);
		
		view.getmTitle().setTextSize(textSize);
		view.getmTitle().setTextColor(textColor);
		infoAlertView.setTextSize(textSize);
		errorAlertView.setTextSize(textSize);
		infoAlertView.setTextColor(textColor);
		errorAlertView.setTextColor(textColor);
		
		// isTipEnable is static, so all instances share it. Banners are shown only between
		// onRegister and onRemove.
		isTipEnable = true;
	}

	static boolean isTipEnable = false;

	@Override
	public void onRemove() {
		Utils.logcat("LargeContextMeditor onRemove!!");
		
		adapter.clear();
		adapter.notifyDataSetChanged();
		adapter = null;
		isTipEnable = false;
		infoAlertView.setVisibility(View.GONE);
		errorAlertView.setVisibility(View.GONE);
	}

	private class ContextAdapter extends ArrayAdapter<InfoConstruction> {

		final Context context;

		public ContextAdapter(Context context, int textViewResourceId,
				List<InfoConstruction> object) {
			super(context, textViewResourceId, object);
			// Rows are created with the application context rather than the context passed in.
			this.context = context.getApplicationContext();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;

			// A recycled row is reused when one is given; it is cast to ItemView below without a
			// check.
			if (convertView == null) {
				view = new ItemView(context);
			} else {
				view = convertView;
			}

			TextView text = ((ItemView) view).getTextView();

			InfoConstruction item = getItem(position);
			
			text.setTextColor(textColor);
			text.setTextSize(textSize);
			text.setText(buildMemoryMsg(item));

			return view;
		}

	}

}
