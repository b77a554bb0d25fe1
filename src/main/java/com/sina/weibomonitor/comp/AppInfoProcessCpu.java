/*
 * Reads the CPU time consumed by one process from /proc/<pid>/stat and keeps the change since the
 * previous read for getDiffCpuTime.
 */
package com.sina.weibomonitor.comp;

import com.sina.weibomonitor.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AppInfoProcessCpu implements IAppInfo.IAppInfoCpuStatus {

	private long lastProcessCpu = -1;
	private long diff = 0;
	
	@Override
	public String getMessage(int pid) {
		return captureProcessCpuStatus(pid)+"";
	}

	@Override
	public CharSequence getLogTag() {
		return AppInfoProcessCpu.class.getCanonicalName();
	}

	public Long captureProcessCpuStatus(int pid) {
		StringBuilder pidStatFileBuf = new StringBuilder();
		
		pidStatFileBuf.append("/proc/").append(pid).append("/stat");
		String pidStatFilePath = pidStatFileBuf.toString();
		
		String[] toks;
		RandomAccessFile pidStatFile;
		long process = -1;
		try {
			
			pidStatFile = new RandomAccessFile(pidStatFilePath, "r");
			String line = "";
			StringBuffer readBuf = new StringBuffer();
			readBuf.setLength(0);
			while((line = pidStatFile.readLine()) != null){
				readBuf.append(line+"\n");
			}
			// Zero-based tokens 13 and 14 are the fourteenth and fifteenth stat fields, counted in
			// clock ticks.
			toks = readBuf.toString().split(" ");
			//utime + stime
			process = Long.parseLong(toks[13]) + Long.parseLong(toks[14]);
			pidStatFile.close();
		
		}catch (FileNotFoundException e){
			Utils.logcatThrowable(e);
		}catch (IOException e){
			Utils.logcatThrowable(e);
		}
		Utils.logcat("captureIdleCpuStatus = " + process );
		
		// A failed read leaves process at -1, so diff is computed against -1 and the next read is
		// measured from -1.
		diff = process - lastProcessCpu;
		lastProcessCpu = process;
		
		return process;
	}

	@Override
	public Long getDiffCpuTime() {
		// Never returns zero: a zero difference is stored back as 1, so repeated calls before the
		// next capture also get 1.
		if(diff == 0){
			diff = 1;
		}
		return diff;
	}

}
