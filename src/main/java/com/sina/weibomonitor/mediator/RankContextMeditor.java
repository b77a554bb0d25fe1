/*
 * Lists RankEntity records as text lines built from an activity name, a hash code and a duration
 * before recycling. On "trigger_rankcontext" it asks the IAppInfoContext to run service id 1 and
 * takes the resulting list. It stores the list in the proxy named after the trigger, then reloads
 * the adapter from that proxy. Size and color notifications update the fields that
 * RankContextAdapter reads for each row, redraw the rows and restyle the title. The
 * ExpansionListView must be set before onRegister, which creates the adapter from the view's
 * context.
 */
package com.sina.weibomonitor.mediator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sina.weibomonitor.comp.IAppInfo;
import com.sina.weibomonitor.entity.RankEntity;
import com.sina.weibomonitor.view.ExpansionListView;
import com.sina.weibomonitor.view.ItemView;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.interfaces.IProxy;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

public class RankContextMeditor extends Mediator{

	public RankContextMeditor(IAppInfo.IAppInfoContext context){
		super("trigger_rankcontext", null);
		
		rank = context;
	}
	
	private IAppInfo.IAppInfoContext rank ;
	private ExpansionListView mView ;
	private int textSize = 15;
	private int textColor = Color.WHITE;
	

	@Override
	public Object getViewComponent() {
		return mView;
	}

	@Override
	public void setViewComponent(Object viewComp) {
		mView = (ExpansionListView) viewComp;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleNotification(INotification notification) {
		initializeNotifier("monitor");
		String notificationName = notification.getName();

		if("trigger_rankcontext".equals(notificationName)){
			// activate the rank service.
			rank.doCommunicateService(1);
			// get the data from the service.
			List<RankEntity> context = (List<RankEntity>) rank.getMessage(1);
			// set result to proxy .
			IProxy proxy = getFacade().retrieveProxy(notificationName);
			// A proxy registered under "trigger_rankcontext" is required; the list goes into it
			// and is read back, so the proxy keeps the latest result.
			proxy.setData(context);
			
			// get the data and deliver to the view.
			List<RankEntity> dialogues = (List<RankEntity>)getFacade().retrieveProxy(notificationName).getData();
			// If the proxy data is null the current rows stay; otherwise they are replaced in the
			// order the service returned them.
			if(dialogues != null){
				mAdapter.clear();
				for (RankEntity s : dialogues) {
					mAdapter.add(s);
				}
				mAdapter.notifyDataSetChanged();
			}
			return;
		}
		
		if("update_text_color".equals(notificationName)){
			// The body is unboxed as an Integer, and the adapter redraw makes every visible row
			// take the new color.
			textColor = (int)notification.getBody();
			mAdapter.notifyDataSetChanged();
			mView.getmTitle().setTextColor(textColor);
		}
		else if("update_text_size".equals(notificationName)){
			textSize = (int)notification.getBody();
			mAdapter.notifyDataSetChanged();
			mView.getmTitle().setTextSize(textSize);
		}
	}
	
	@Override
	public String[] listNotificationInterests() {
		return new String[]{"trigger_rankcontext","update_text_color","update_text_size"};
	}
	
	private RankContextAdapter mAdapter;
	
	@Override
	public void onRegister() {
		
		mAdapter = new RankContextAdapter(mView.getContext(), android.R.id.text1, new ArrayList<RankEntity>());
		
		mView.getmDialogue().setAdapter(mAdapter);

		mView.getmTitle().setTextSize(textSize);
		mView.getmTitle().setTextColor(textColor);
	}
	
	@Override
	public void onRemove() {
		
		// The adapter is dropped without being cleared; the next onRegister creates a new one with
		// an empty list.
		mAdapter = null ;
		
	}
	
	class RankContextAdapter extends ArrayAdapter<RankEntity>{
		
		Context mContext = null ;
		

		public RankContextAdapter(Context context, int resource,
				List<RankEntity> objects) {
			super(context, resource, objects);
			mContext = context.getApplicationContext();

		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null){
				view = new ItemView(mContext);

			}
			TextView textView = ((ItemView)view).getTextView();
			RankEntity entity = getItem(position);
			// Example: name MainActivity, hash 1234 and duration 500 produce "MainActivity @ 1234
			// : ramained 500 miliseconds before recycled".
			StringBuilder str = new StringBuilder();
			str.append(entity.getmActivityName()).append(" @ ");
			str.append(entity.getmHashCode()).append(" : ramained ");
			str.append(entity.getDurationBeforeRecycled()).append(" miliseconds before recycled");
			textView.setText(str.toString());
			textView.setTextColor(textColor);
			textView.setTextSize(textSize);
			return view;
		}
		
		
	}

}
