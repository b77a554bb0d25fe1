/*
 * Tracks bytes sent over TCP by one uid, read from /proc/uid_stat/<uid>/tcp_snd, and returns the
 * change since the previous read in units of 1024 bytes.
 */
package com.sina.weibomonitor.comp;

import com.sina.weibomonitor.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AppInfoSentTraffic implements IAppInfo.IAppInfoTrafficStatus {

	private long lastSentTraffic = -1;
	private long totalSentTraffic = 0;
	private long accumulativeSentTraffic = 0;
	
	@Override
	public CharSequence getLogTag() {
		return AppInfoSentTraffic.class.getCanonicalName();
	}

	@Override
	public Long getMessage(int uid) {
		return captureSentTrafficStatus(uid);
	}

	public Long captureSentTrafficStatus(int uid) {
		String pidSndStatFilePath = new StringBuilder("/proc/uid_stat/").append(uid).append("/tcp_snd").toString();
		
		RandomAccessFile processSndFile;
		long snd = -1;
		try {
			processSndFile = new RandomAccessFile(pidSndStatFilePath, "r");
			snd = Long.parseLong(processSndFile.readLine());
			Utils.logcat("captureSentTrafficStatus sendTraffic = " + snd);
			processSndFile.close();
		}catch (FileNotFoundException e){
			// A missing file is not logged; snd stays -1 and becomes the baseline for the next
			// read.
			snd = -1;
		}catch(NumberFormatException e){
			Utils.logcatThrowable(e);
		}catch (IOException e){
			Utils.logcatThrowable(e);
		}
		
		// Same bookkeeping as the received side: the first read adds snd + 1 to totalSentTraffic
		// only, and later reads add their difference to both totals.
		long diff = snd-lastSentTraffic;
		totalSentTraffic += diff;
		if(lastSentTraffic != -1){
			accumulativeSentTraffic += diff;
		}
		Utils.logcat("captureSentTrafficStatus totalSentTraffic = " + totalSentTraffic);
		
		lastSentTraffic = snd;
		
		// For example, 5120 bytes since the last read return 5.
		return diff>>10;
	}

	@Override
	public Long getLastTraffic() {
		return lastSentTraffic;
	}

	@Override
	public Long getTotalTraffic() {
		return totalSentTraffic;
	}

	@Override
	public Long getAccumulativeTraffic() {
		return accumulativeSentTraffic;
	}

}
