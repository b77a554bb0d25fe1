/*
 * Binds to a remote AIDL service and pulls a list of monitored-object records from it with
 * synchronous calls. On connect it stores the stub, pulls once and logs each record with a
 * timestamp. When that list is non-null it also starts a data-update service; later pulls go
 * through doCommunicateService. stub doubles as the connection flag: non-null means connected, and
 * both binding and unbinding key off it.
 */
package com.sina.weibomonitor.comp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.sina.memory.ITransimissionInfo;
import com.sina.memory.entity.InfoConstruction;
import com.sina.weibomonitor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppInfoContextService implements IAppInfo.IAppInfoContext {
	
	private ITransimissionInfo stub;
	
	private final Context context;
	private final ServiceConnection curConnection;
	
	/**
	 * Last pulled list; replaced on each pull and returned by getMessage whatever type is
	 * requested.
	 */
	private List<InfoConstruction> result = null;
	
	public AppInfoContextService(Context context){
		this.context = context.getApplicationContext();
		curConnection = new MonitorServiceConnection();
	}
	
	public List<InfoConstruction> getResult() {
		return result;
	}

	public void setResult(List<InfoConstruction> result) {
		this.result = result;
	}

	@Override
	public CharSequence getLogTag() {
		return AppInfoContextService.class.getCanonicalName();
	}
	
	@Override
	public List<InfoConstruction> getMessage(int dataType) {
		return this.result;
	}

	@Override
	public void doBindService() {
		// Binds only while no stub is held, so a second call before onServiceConnected runs
		// reaches bindService again with the same connection object.
		if(stub == null){
			Intent bindIntent = new Intent("com.sina.memory.server.RemoteService");
			context.bindService(bindIntent, curConnection, Context.BIND_AUTO_CREATE);
		}
		return;
	}
	
	private class MonitorServiceConnection implements ServiceConnection {
		  public void onServiceConnected(ComponentName name, IBinder service) {
			  //只处理当前连接的回调
			  if(curConnection != this) return;
			  Utils.logcat("pull monitor thread");
	        try{
	        	stub = ITransimissionInfo.Stub.asInterface(service);
	        	// ServiceConnection callbacks run on the application's main thread, so this
	        	// blocking pull holds that thread until the remote call returns.
	        	result = stub.pullMonitorObjectInfo();
	        	if(result != null){
	        		String patternStr = "MM/dd/yyyy-HH:mm:ss";
		    		SimpleDateFormat pattern = new SimpleDateFormat(patternStr);
		    		Utils.logcatBoth("----------------------------" + pattern.format(new Date()) + "----------------------------\n");
		    		for(InfoConstruction info : result){
		    			Utils.logcatBoth("info   name" + info.getName() + " lived in " + info.getDuration() + "ms" + "\n");
		    		}
		    		Utils.logcatBoth("--------------------------------------------------------\n");
		    		
		    		//启动交换数据Service
		    		Intent intent = new Intent("com.sina.weibomonitor.UpdateDataService");
		    		context.startService(intent);
	        	}
	        	
	        	// The toast is skipped when the pull throws, since the exception jumps past it.
	        	Toast.makeText(context, "建立server bind链接", Toast.LENGTH_SHORT).show();
	        }catch(RemoteException e){
	        	Utils.logcatThrowable(e);
	        }
		  }
		  public void onServiceDisconnected(ComponentName name) {
			  if(curConnection != this) return;
			  stub = null;
			  Toast.makeText(context, "断开server bind链接", Toast.LENGTH_SHORT).show();
		 }
    };

	@Override
	public void doUnbindService() {
		// Unbinds only after a connection was established; before that stub is null and nothing
		// happens.
		if(stub != null){
			context.unbindService(curConnection);
			stub = null;
		}
		return;
	}

	@Override
	public void doCommunicateService(int type) {
		if(stub != null){
			try{
				//此调用会阻塞
				result = stub.pullMonitorObjectInfo();
			}catch(RemoteException e){
				 Utils.logcatThrowable(e);
			}
		}
	}
}
