package com.sina.weibomonitor;

import android.content.Context;

import com.sina.memory.entity.ConfigurationInfo;
import com.sina.weibomonitor.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the configure window's choices in the app's files, so they outlast the window.
 */
public class MemoryState {

	/**
	 * The name of the one file under the app's files directory that saveState and resotreState
	 * share.
	 */
	private static final String STATE_FILE = "memory_state";

	public static void saveState(Context context, ConfigurationInfo info) {
		try {
			// Replaces any earlier state. A ConfigurationInfo that cannot be serialized throws an
			// IOException, which is only logged.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(stateFile(context)));
			try {
				out.writeObject(info);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Utils.logcatThrowable(e);
		}
	}

	/**
	 * The saved configuration, or a new one with its defaults when none was saved.
	 */
	public static Object resotreState(Context context) {
		File file = stateFile(context);
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				try {
					return in.readObject();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// An unreadable or outdated file, or a missing class, falls through to the
				// defaults.
				Utils.logcatThrowable(e);
			} catch (ClassNotFoundException e) {
				Utils.logcatThrowable(e);
			}
		}
		return new ConfigurationInfo();
	}

	private static File stateFile(Context context) {
		// Uses the application context, so every Context passed in maps to the same file.
		return new File(context.getApplicationContext().getFilesDir(), STATE_FILE);
	}
}
