/*
 * Tracks bytes received over TCP by one uid, read from /proc/uid_stat/<uid>/tcp_rcv, and returns
 * the change since the previous read.
 */
package com.sina.weibomonitor.comp;

import com.sina.weibomonitor.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AppInfoReceivedTraffic implements IAppInfo.IAppInfoTrafficStatus {

	private long lastReceivedTraffic = -1;
	private long totalReceivedTraffic = 0;
	private long accumulativeReceivedTraffic = 0;
	
	@Override
	public CharSequence getLogTag() {
		return AppInfoReceivedTraffic.class.getCanonicalName();
	}

	@Override
	public Long getMessage(int uid) {
		return captureReceivedTrafficStatus(uid);
	}

	public Long captureReceivedTrafficStatus(int uid) {
		StringBuilder pidRcvStatFileBuf = new StringBuilder();
		pidRcvStatFileBuf.append("/proc/uid_stat/").append(uid).append("/tcp_rcv");
		String pidRcvStatFilePath = pidRcvStatFileBuf.toString();
		
		RandomAccessFile processRcvFile;
		long rcv = -1; 
		try {
			processRcvFile = new RandomAccessFile(pidRcvStatFilePath, "r");
			rcv = Long.parseLong(processRcvFile.readLine());
			Utils.logcat("captureReceivedTrafficStatus rcvTraffic = " + rcv);
			processRcvFile.close();
		}catch (FileNotFoundException e){
			rcv = -1;
			Utils.logcatThrowable(e);
		}catch(NumberFormatException e){
			Utils.logcatThrowable(e);
		}catch (IOException e){
			Utils.logcatThrowable(e);
		}
		
		// On the first call lastReceivedTraffic is -1, so diff is rcv + 1, which enters
		// totalReceivedTraffic but not the accumulative sum. If a read fails, rcv stays -1 and
		// becomes the new baseline, so the next good read again counts as a first read.
		long diff = rcv-lastReceivedTraffic;
		totalReceivedTraffic += diff;
		if(lastReceivedTraffic != -1){
			accumulativeReceivedTraffic += diff;
		}
		lastReceivedTraffic = rcv;
		
		// Shifting by 10 divides by 1024, rounding toward negative infinity: 2048 new bytes return
		// 2, and 1000 return 0.
		return diff>>10;
	}

	@Override
	public Long getLastTraffic() {
		return lastReceivedTraffic;
	}

	@Override
	public Long getTotalTraffic() {
		return totalReceivedTraffic;
	}

	@Override
	public Long getAccumulativeTraffic() {
		return accumulativeReceivedTraffic;
	}

}
