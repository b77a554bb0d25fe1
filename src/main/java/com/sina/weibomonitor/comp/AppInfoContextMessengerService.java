/*
 * Talks to a separate monitoring service through Messenger IPC and feeds its replies into the
 * "monitor" PureMVC facade. Binding creates a MonitorServiceConnection. On connect, that
 * connection sends a start message carrying this side's Messenger, then one request per data kind.
 * Replies arrive in OutingHandler, which caches each deserialised payload and pushes it into the
 * matching named proxy, or sends a configure_element notification for configuration. mIsBound and
 * mClient are shared by the connection callbacks, the handler and the public methods.
 */
package com.sina.weibomonitor.comp;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sina.memory.entity.InfoConstruction;
import com.sina.weibomonitor.entity.RankEntity;
import com.sina.weibomonitor.utils.ReflectionUtils;
import com.sina.weibomonitor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.puremvc.java.multicore.patterns.facade.Facade;
import org.puremvc.java.multicore.patterns.observer.Notification;

public class AppInfoContextMessengerService implements IAppInfo.IAppInfoContext {
	
	private final Context context;
	private ServiceConnection curConnection;
	
	/**
	 * Set true only in onServiceConnected and cleared on disconnect or unbind; volatile so a read
	 * on another thread sees the latest write.
	 */
	private volatile boolean mIsBound = false;// servcie bind 客户端和服务端信号量
	
	private List<InfoConstruction> resultLargeContext = null;
	private List<RankEntity> resultRankContext = null;
	private List<String> resultObjectRecyle = null;
	private Object fpsData = null;
	
	/**
	 * Messenger to the remote service; null until connected and again after disconnect or unbind,
	 * so sends outside onServiceConnected check it first.
	 */
	private Messenger mClient = null;
	
	public AppInfoContextMessengerService(Context context){
		this.context = context.getApplicationContext();
	}
	
	@Override
	public CharSequence getLogTag() {
		return AppInfoContextMessengerService.class.getCanonicalName();
	}

	@Override
	public List<?> getMessage(int dataType) {
		// dataType follows the doCommunicateService numbering: 0 is the large-context list, 1 the
		// rank list and 3 the object-recycle list. Type 2 and any other value give null. Each list
		// stays null until its first reply arrives.
		if(dataType == 0 ){
			return resultLargeContext;
		}else if(dataType == 1){
			return resultRankContext;
		}else if(dataType == 3){
			return resultObjectRecyle;
		}
		return null;
	}
	
	/**
	 * Message codes shared with the remote service. START and END bracket a session, and PULL,
	 * GETRANK, FPS and GETOBJECT are both sent as requests and handled as replies. CONFIGURATION
	 * is only handled, and PUSH is accepted and ignored.
	 */
	static final private int MSG_EVENT_START         = 1;
    static final private int MSG_EVENT_END           = 2;
	static final private int MSG_EVENT_PULL          = 3;
	static final private int MSG_EVENT_PUSH          = 4;
	static final private int MSG_EVENT_GETRANK       = 5;
	static final private int MSG_EVENT_GETOBJECT     = 8;
	static final private int MSG_CONFIGURATION       = 6;
	static final private int MSG_FPS                 = 7;
    
    /**
     * The no-argument Handler constructor ties OutingHandler to the Looper of the thread that
     * creates this object, so replies and the proxy updates they trigger run on that thread.
     */
    final private Messenger mMessenger = new Messenger(new OutingHandler());
    
    @SuppressLint("HandlerLeak") 
    class OutingHandler extends Handler {
		@Override
		public void handleMessage(Message msg){
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case MSG_EVENT_PULL:
				// The class loader must be set before getSerializable so the payload's entity
				// classes resolve when the bundle is unparcelled.
				bundle.setClassLoader(InfoConstruction.class.getClassLoader());
				resultLargeContext = (List<InfoConstruction>)bundle.getSerializable("data");
				debugIPCData();
				Facade.getInstance("monitor").retrieveProxy("trigger_largecontext").setData(resultLargeContext);
				break;
			case MSG_EVENT_PUSH:
				break;
			case MSG_EVENT_GETRANK:
				bundle.setClassLoader(RankEntity.class.getClassLoader());
				resultRankContext = (List<RankEntity>)bundle.getSerializable("data");
				Facade.getInstance("monitor").retrieveProxy("trigger_rankcontext").setData(resultRankContext);
				break;
			case MSG_EVENT_GETOBJECT:
				resultObjectRecyle = (List<String>)bundle.getSerializable("data");
				Facade.getInstance("monitor").retrieveProxy("trigger_objectrecylecontext").setData(resultObjectRecyle);
				break;
			case MSG_CONFIGURATION:
				// The configuration class is loaded by name through ReflectionUtils only to borrow
				// its class loader for deserialising the payload.
				bundle.setClassLoader(ReflectionUtils.getBeanObject(context, "com.sina.memory.entity.ConfigurationInfo").getClass().getClassLoader());
				Object info = bundle.getSerializable("data");
				//发送事件到调测环境，通知
				Notification noti = new Notification("configure_element",new Object[]{context,info});
				Facade.getInstance("monitor").sendNotification(noti.getName(), noti.getBody());
				break;
			case MSG_FPS:
				bundle.setClassLoader(ReflectionUtils.getBeanObject(context, "com.sina.memory.entity.FpsEntity").getClass().getClassLoader());
				fpsData = bundle.getSerializable("data");
				Facade.getInstance("monitor").retrieveProxy("trigger_fps").setData(fpsData);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
    
    private void debugIPCData(){
		
		Utils.logcat("pull monitor thread");
		
		if(resultLargeContext == null)
			return;
		
		String patternStr = "MM/dd/yyyy-HH:mm:ss";
		SimpleDateFormat pattern = new SimpleDateFormat(patternStr);
		
		Utils.logcatBoth("----------------------------" + pattern.format(new Date()) + "----------------------------\n");
		for(InfoConstruction info : resultLargeContext){
			Utils.logcatBoth("info   name" + info.getName() + " lived in " + info.getDuration() + "ms" + "\n");
		}
		Utils.logcatBoth("--------------------------------------------------------\n");
	}
    
    private class MonitorServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName className,
                IBinder service) {
        	// Requests go out in this order, and only START carries replyTo. If one send throws,
        	// the rest are skipped, but mClient and mIsBound stay set.
        	mClient = new Messenger(service);
            mIsBound = true;
            try {
                Message msg = Message.obtain(null, MSG_EVENT_START);
                msg.replyTo = mMessenger;
                mClient.send(msg);
                msg = Message.obtain(null, MSG_EVENT_PULL);
                mClient.send(msg);
                msg = Message.obtain(null, MSG_EVENT_GETRANK);
                mClient.send(msg);
                msg = Message.obtain(null, MSG_FPS);
                mClient.send(msg);
                msg = Message.obtain(null, MSG_EVENT_GETOBJECT);
                mClient.send(msg);
            } catch (RemoteException e) {
            	Utils.logcatThrowable(e);
			}
        }
        public void onServiceDisconnected(ComponentName className) {
        	Message msg = Message.obtain(null, MSG_EVENT_END);
        	try {
				if(mClient != null)
					mClient.send(msg);
			} catch (RemoteException e) {
				Utils.logcatThrowable(e);
			}finally{
				// Cleared in finally so a failed END send still leaves the state unbound;
				// curConnection is kept, so doBindService does nothing until doUnbindService
				// clears it.
				mClient = null;
				mIsBound = false;
			}
        }
    };

	@Override
	public void doBindService() {
		// curConnection is held from the bind until doUnbindService, so repeated calls before the
		// connection completes bind only once.
		if(curConnection == null){
			curConnection = new MonitorServiceConnection();
			Intent bindIntent = new Intent("com.sina.memory.server.MessengerService");
			context.bindService(bindIntent, curConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void doUnbindService() {
		if(curConnection != null){
			if(mClient != null){
				try {
					// END is sent while the binding is still held, before unbindService tears it
					// down.
					Message msg = Message.obtain(null, MSG_EVENT_END);
					mClient.send(msg);
				} catch (RemoteException e) {
					//ignore service crashed
				}
			}
			context.unbindService(curConnection);
			curConnection = null;
			mClient = null;
			mIsBound =  false;
		}
	}

	@Override
	public void doCommunicateService(int type) {
		
		//降级
		if(!mIsBound){
			// When not bound, this request is dropped and only a bind is attempted; data then
			// arrives through the requests onServiceConnected sends.
			doBindService();
		}else{
			try {
				
				Message msg = null;
				if(type == 0){
					msg = Message.obtain(null, MSG_EVENT_PULL);
				}else if(type == 1){
					msg = Message.obtain(null, MSG_EVENT_GETRANK);
				}else if(type == 2){
					msg = Message.obtain(null, MSG_FPS);
				}else if(type == 3){
					msg = Message.obtain(null, MSG_EVENT_GETOBJECT);
				}
				
				if(mClient != null && msg != null){
					mClient.send(msg);
				}
				
			} catch (RemoteException e) {
				Utils.logcatThrowable(e);
			}
		}
	}

}
