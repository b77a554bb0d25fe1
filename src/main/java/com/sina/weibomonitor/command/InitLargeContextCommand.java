/*
 * The proxy starts with null data under the name trigger_largecontext, so anything reading it must
 * handle null until other code sets its data.
 */
package com.sina.weibomonitor.command;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * Registers the proxy that holds the latest trigger_largecontext data.
 */
public class InitLargeContextCommand extends SimpleCommand {

	@Override
	public void execute(INotification notification) {
		getFacade().registerProxy(new Proxy("trigger_largecontext", null));
	}
}
