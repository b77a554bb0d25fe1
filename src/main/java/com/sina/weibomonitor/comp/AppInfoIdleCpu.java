/*
 * Reads the system-wide idle CPU counter from /proc/stat and remembers the change since the
 * previous read.
 */
package com.sina.weibomonitor.comp;

import com.sina.weibomonitor.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AppInfoIdleCpu implements IAppInfo.IAppInfoCpuStatus {

	private long lastIdleCpu = -1;
	private long diff = 0;
	
	@Override
	public String getMessage(int pid) {
		return captureIdleCpuStatus()+"";
	}

	@Override
	public CharSequence getLogTag() {
		return AppInfoIdleCpu.class.getCanonicalName();
	}
	
	public Long captureIdleCpuStatus() {
		
		long idle = -1;
		RandomAccessFile procStatFile;
		try {
			
			procStatFile = new RandomAccessFile("/proc/stat", "r");
			String[] toks = procStatFile.readLine().split(" ");
			// The first line starts with "cpu" and two spaces, so split(" ") leaves an empty token
			// at index 1, and index 5 is the fourth counter, idle.
			idle =  Long.parseLong(toks[5]);
			procStatFile.close();
			
		}catch (FileNotFoundException e){
			Utils.logcatThrowable(e);
		}catch (IOException e){
			Utils.logcatThrowable(e);
		}
		
		Utils.logcat("captureIdleCpuStatus = " + idle );
		
		// On the first call lastIdleCpu is -1, so diff is idle + 1 rather than a real interval.
		diff = idle - lastIdleCpu;
		lastIdleCpu = idle;
		
		return idle;
	}

	@Override
	public Long getDiffCpuTime() {
		return diff;
	}

}
