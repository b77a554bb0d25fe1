/*
 * Applies a display configuration, received as a notification body, to the floating monitor
 * window. The body must be a two-element array holding a Context and a configuration bean. The
 * bean is read only through reflective getter calls by name, so its class need not be on this
 * module's compile path. Each of eight boolean flags either initialises or hides one panel of the
 * window. Text size, text colour and background colour are then applied, in that order.
 */
package com.sina.weibomonitor.command;

import android.content.Context;

import com.sina.weibomonitor.floating.MessageFloatingWindow;
import com.sina.weibomonitor.utils.ReflectionUtils;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class ConfigureCommand extends SimpleCommand {

	@Override
	public void execute(INotification notification) {
		// A body that is not an Object[] of at least two elements fails here with a cast or index
		// exception, before the window is touched.
		Object[] dataSet = (Object[])notification.getBody();
		Context context = (Context)dataSet[0];
		//获取监听器的关键类	调测浮窗
		MessageFloatingWindow window = MessageFloatingWindow.getInstance(context, null);
		Object info = dataSet[1];
		// Each getter result is unboxed, so a null or non-Boolean return throws at that point and
		// leaves the panels handled before it already changed.
		boolean isCpuShow = (Boolean)ReflectionUtils.invokeBeanGetMethod(info, "isCpuShow");
		if(isCpuShow){
			window.initCpuMeditor();
		}else{
			window.invisibleCpuMeditor();
		}
		boolean isMememoryShow = (Boolean)ReflectionUtils.invokeBeanGetMethod(info, "isMemoryShow");
		if(isMememoryShow){
			window.initMemoryMeditor();
		}else{
			window.invisibleMemoryMeditor();
		}
		boolean isTrafficShow = (Boolean)ReflectionUtils.invokeBeanGetMethod(info, "isTrafficShow");
		if(isTrafficShow){
			window.initTrafficMeditor();
		}else{
			window.invisibleTrafficMeditor();
		}
		boolean isThraedShow = (Boolean)ReflectionUtils.invokeBeanGetMethod(info, "isThreadShow");
		if(isThraedShow){
			window.initThreadMeditor();
		}else{
			window.invisibleThreadMeditor();
		}
		boolean isLargeContextShow = (Boolean)ReflectionUtils.invokeBeanGetMethod(info, "isLargeContextShow");
		if(isLargeContextShow){
			window.initLargeContextMeditor();
		}else{
			window.invisibleLargeContextMeditor();
		}
		boolean isRankShow = (Boolean)ReflectionUtils.invokeBeanGetMethod(info, "isRankShow");
		if(isRankShow){
			window.initRankContextMediator();
		}else{
			window.invisibleRankContextMediator();
		}
		boolean isFPSShow = (Boolean)ReflectionUtils.invokeBeanGetMethod(info, "isFpsShow");
		if(isFPSShow){
			window.initFpsMeditor();
		}else{
			window.invisibleFpsMediator();
		}
		boolean isObjectLifeShow = (Boolean)ReflectionUtils.invokeBeanGetMethod(info, "isObjectLifeShow");
		if(isObjectLifeShow){
			window.initObjectRecyleMediator();
		}else{
			window.invisibleObjectRecyleMediator();
		}
		int textSize = (Integer)ReflectionUtils.invokeBeanGetMethod(info, "getTextSize");
		window.changeTextSize(textSize);
		int textColor = (Integer)ReflectionUtils.invokeBeanGetMethod(info, "getTextColor");
		window.changeTextColor(textColor);
		int backgroundColor = (Integer)ReflectionUtils.invokeBeanGetMethod(info, "getBackGroundColor");
		window.changeBackGroundColor(backgroundColor);
	}

	
}
