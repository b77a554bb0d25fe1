package com.sina.weibomonitor.command;

import org.puremvc.java.multicore.interfaces.ICommand;
import org.puremvc.java.multicore.patterns.command.MacroCommand;

/**
 * Runs every init command handed to it, in the order they were added.
 */
public class InitMonitorCommand extends MacroCommand {

	/**
	 * Add commands before execute; they run once each, in this order.
	 */
	public void populateCommand(ICommand command) {
		addSubCommand(command);
	}
}
