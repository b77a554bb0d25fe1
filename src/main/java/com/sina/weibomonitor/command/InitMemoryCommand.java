/*
 * On each trigger_memory a nested command reads two kB values from /proc text files, shifts them
 * to MB and stores a new MemoryEntity as the proxy's data, replacing the last one.
 */
package com.sina.weibomonitor.command;

import com.sina.weibomonitor.entity.MemoryEntity;
import com.sina.weibomonitor.utils.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * Registers the trigger_memory proxy and the command that fills it on each trigger_memory.
 */
public class InitMemoryCommand extends SimpleCommand {

	@Override
	public void execute(INotification notification) {
		// The proxy is registered before the command so that the command's retrieveProxy finds it.
		getFacade().registerProxy(new Proxy("trigger_memory", null));
		getFacade().registerCommand("trigger_memory", new ReadMemoryCommand());
	}

	/**
	 * The body is {Context, pid}: the pid's resident memory and the machine's free memory, in MB.
	 */
	static class ReadMemoryCommand extends SimpleCommand {

		@Override
		public void execute(INotification notification) {
			// The body must be an Object[] holding an Integer pid at index 1; index 0 is not read
			// here.
			int pid = (Integer) ((Object[]) notification.getBody())[1];
			MemoryEntity entity = new MemoryEntity();
			entity.setProcessMemory(readKb("/proc/" + pid + "/status", "VmRSS:") >> 10);
			entity.setFreeMemory(readKb("/proc/meminfo", "MemFree:") >> 10);
			getFacade().retrieveProxy("trigger_memory").setData(entity);
		}

		private long readKb(String path, String key) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(path));
				try {
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						if (line.startsWith(key)) {
							// A line like "VmRSS:   52345 kB" becomes "52345" once the key and
							// unit are cut, and 52345 >> 10 gives 51 MB.
							return Long.parseLong(line.substring(key.length()).replace("kB", "").trim());
						}
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				Utils.logcatThrowable(e);
			}
			// 0 when the key is absent or the file can't be read, for example once the pid has
			// exited.
			return 0;
		}
	}
}
