package com.sina.weibomonitor.comp;

import com.sina.weibomonitor.utils.Utils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the machine's total CPU time, user to steal, from the aggregate cpu line in /proc/stat.
 */
public class AppInfoTotalCpu implements IAppInfo.IAppInfoCpuStatus {

	/**
	 * -1 until the first read, so the first diff is the whole total plus one.
	 */
	private long lastTotalCpu = -1;
	private long diff = 0;

	@Override
	public String getMessage(int pid) {
		return captureTotalCpuStatus() + "";
	}

	@Override
	public CharSequence getLogTag() {
		return AppInfoTotalCpu.class.getCanonicalName();
	}

	public Long captureTotalCpuStatus() {
		// Stays -1 when /proc/stat cannot be read.
		long total = -1;
		try {
			RandomAccessFile procStatFile = new RandomAccessFile("/proc/stat", "r");
			// "cpu  user nice system idle iowait irq softirq steal guest guest_nice"
			String[] toks = procStatFile.readLine().trim().split("\\s+");
			procStatFile.close();
			total = 0;
			// Only fields 1 to 8 are summed. Guest time is left out because user time already
			// counts it.
			for (int i = 1; i <= 8 && i < toks.length; i++) {
				total += Long.parseLong(toks[i]);
			}
		} catch (IOException e) {
			Utils.logcatThrowable(e);
		}
		Utils.logcat("captureTotalCpuStatus = " + total);

		// An unreadable /proc/stat also sets lastTotalCpu to -1, which skews the next diff.
		diff = total - lastTotalCpu;
		lastTotalCpu = total;
		return total;
	}

	@Override
	public Long getDiffCpuTime() {
		// Forced to 1, as AppInfoProcessCpu does, so callers can divide by it.
		if (diff == 0) {
			diff = 1;
		}
		return diff;
	}
}
