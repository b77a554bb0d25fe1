package com.sina.weibomonitor.command;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * Registers the proxy that holds the latest trigger_traffic data.
 */
public class InitTrafficCommand extends SimpleCommand {

	@Override
	public void execute(INotification notification) {
		// The data starts null, and readers retrieve this proxy by exactly this name.
		getFacade().registerProxy(new Proxy("trigger_traffic", null));
	}
}
