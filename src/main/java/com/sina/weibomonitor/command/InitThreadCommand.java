/*
 * On each trigger_thread a nested command snapshots every live thread's name, state and stack
 * frames into ThreadEntity objects. It then stores the list as the proxy's data, replacing the
 * previous list.
 */
package com.sina.weibomonitor.command;

import com.sina.weibomonitor.entity.ThreadEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * Registers the trigger_thread proxy and the command that fills it on each trigger_thread.
 */
public class InitThreadCommand extends SimpleCommand {

	@Override
	public void execute(INotification notification) {
		getFacade().registerProxy(new Proxy("trigger_thread", null));
		// The proxy is registered first so the command can find it when it runs.
		getFacade().registerCommand("trigger_thread", new ReadThreadCommand());
	}

	/**
	 * The running threads with their state and top frames.
	 */
	static class ReadThreadCommand extends SimpleCommand {

		@Override
		public void execute(INotification notification) {
			List<ThreadEntity> threads = new ArrayList<ThreadEntity>();
			// The map's order is unspecified, so the list order can differ between triggers.
			for (Map.Entry<Thread, StackTraceElement[]> running : Thread.getAllStackTraces().entrySet()) {
				ThreadEntity entity = new ThreadEntity();
				entity.setThreadName(running.getKey().getName());
				// This is the enum constant's name, for example "RUNNABLE".
				entity.setThreadState(running.getKey().getState().name());
				List<ThreadEntity.StackTraceElementEntity> elements = new ArrayList<ThreadEntity.StackTraceElementEntity>();
				for (StackTraceElement frame : running.getValue()) {
					// Only the class and method names are kept; the file and line number are
					// dropped.
					elements.add(new ThreadEntity.StackTraceElementEntity(frame.getClassName(), frame.getMethodName()));
				}
				entity.setElements(elements);
				threads.add(entity);
			}
			getFacade().retrieveProxy("trigger_thread").setData(threads);
		}
	}
}
