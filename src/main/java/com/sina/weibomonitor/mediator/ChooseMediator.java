/*
 * Listens for nineteen names: a VISIBLE and an INVISIBLE name for each of eight panels, plus three
 * style changes. Each notification looks up the monitor window and calls the single method its
 * name maps to. The notification body is never read.
 */
package com.sina.weibomonitor.mediator;

import com.sina.weibomonitor.floating.MessageFloatingWindow;
import com.sina.weibomonitor.utils.Constants;
import com.sina.weibomonitor.view.ChooseView;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

/**
 * Turns the configure window's choices into changes of the monitor window.
 */
public class ChooseMediator extends Mediator {

	public ChooseMediator(ChooseView view) {
		// Registered under the name "choose"; the view is kept as the view component and cast back
		// to ChooseView on each notification.
		super("choose", view);
	}

	@Override
	public void handleNotification(INotification notification) {
		// The window is fetched from the view's Context each time rather than held, so the
		// mediator keeps no reference to it between notifications.
		MessageFloatingWindow window = MessageFloatingWindow.getInstance(
				((ChooseView) getViewComponent()).getContext(), null);
		// Each comparison puts the constant on the left, so a null name matches no branch instead
		// of throwing.
		String name = notification.getName();
		if (Constants.MEMORY_VISIBLE.equals(name)) {
			window.initMemoryMeditor();
		} else if (Constants.MEMORY_INVISIBLE.equals(name)) {
			window.invisibleMemoryMeditor();
		} else if (Constants.CPU_VISIBLE.equals(name)) {
			window.initCpuMeditor();
		} else if (Constants.CPU_INVISIBLE.equals(name)) {
			window.invisibleCpuMeditor();
		} else if (Constants.TRAFFIC_VISIBLE.equals(name)) {
			window.initTrafficMeditor();
		} else if (Constants.TRAFFIC_INVISIBLE.equals(name)) {
			window.invisibleTrafficMeditor();
		} else if (Constants.THREAD_VISIBLE.equals(name)) {
			window.initThreadMeditor();
		} else if (Constants.THREAD_INVISIBLE.equals(name)) {
			window.invisibleThreadMeditor();
		} else if (Constants.LARGECONTEXT_VISIBLE.equals(name)) {
			window.initLargeContextMeditor();
		} else if (Constants.LARGECONTEXT_INVISIBLE.equals(name)) {
			window.invisibleLargeContextMeditor();
		} else if (Constants.RANKCONTEXT_VISIBLE.equals(name)) {
			window.initRankContextMediator();
		} else if (Constants.RANKCONTEXT_INVISIBLE.equals(name)) {
			window.invisibleRankContextMediator();
		} else if (Constants.OBJECTRECLYECONTEXT_VISIBLE.equals(name)) {
			window.initObjectRecyleMediator();
		} else if (Constants.OBJECTRECLYECONTEXT_INVISIBLE.equals(name)) {
			window.invisibleObjectRecyleMediator();
		} else if (Constants.FPS_VISIBLE.equals(name)) {
			window.initFpsMeditor();
		} else if (Constants.FPS_INVISIBLE.equals(name)) {
			window.invisibleFpsMediator();
		} else if (Constants.CHANGE_TEXT_SIZE.equals(name)) {
			// The window method takes no argument, so any value carried in the body goes unused
			// here.
			window.changeTextSize();
		} else if (Constants.CHANGE_TEXT_COLOR.equals(name)) {
			window.changeTextColor();
		} else if (Constants.CHANGE_BACKGROUND_COLOR.equals(name)) {
			window.changeBackGroundColor();
		}
	}

	@Override
	public String[] listNotificationInterests() {
		// This list and the if chain must stay in step: a name only in the chain is never
		// delivered, and a name only here reaches no branch and is dropped.
		return new String[] { Constants.MEMORY_VISIBLE, Constants.MEMORY_INVISIBLE,
				Constants.CPU_VISIBLE, Constants.CPU_INVISIBLE,
				Constants.TRAFFIC_VISIBLE, Constants.TRAFFIC_INVISIBLE,
				Constants.THREAD_VISIBLE, Constants.THREAD_INVISIBLE,
				Constants.LARGECONTEXT_VISIBLE, Constants.LARGECONTEXT_INVISIBLE,
				Constants.RANKCONTEXT_VISIBLE, Constants.RANKCONTEXT_INVISIBLE,
				Constants.OBJECTRECLYECONTEXT_VISIBLE, Constants.OBJECTRECLYECONTEXT_INVISIBLE,
				Constants.FPS_VISIBLE, Constants.FPS_INVISIBLE,
				Constants.CHANGE_TEXT_SIZE, Constants.CHANGE_TEXT_COLOR,
				Constants.CHANGE_BACKGROUND_COLOR };
	}
}
