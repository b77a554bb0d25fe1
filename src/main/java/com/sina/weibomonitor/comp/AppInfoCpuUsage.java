package com.sina.weibomonitor.comp;

import java.util.Locale;

/**
 * The process's share of the machine's CPU time between two samples, as a percentage number such
 * as "12.50".
 */
public class AppInfoCpuUsage implements IAppInfo.IAppInfoCpuStatus {

	private final IAppInfo.IAppInfoCpuStatus process;
	private final IAppInfo.IAppInfoCpuStatus total;

	public AppInfoCpuUsage(IAppInfo.IAppInfoCpuStatus process, IAppInfo.IAppInfoCpuStatus total) {
		this.process = process;
		this.total = total;
	}

	@Override
	public String getMessage(int pid) {
		// Both are sampled first, so the two diffs cover nearly the same interval.
		process.getMessage(pid);
		total.getMessage(pid);
		// For example, 5 process ticks out of 40 total gives 12.50.
		double ratio = process.getDiffCpuTime() * 100.0 / total.getDiffCpuTime();
		// Locale.US keeps the decimal point a dot on any device locale.
		return String.format(Locale.US, "%.2f", ratio);
	}

	@Override
	public Long getDiffCpuTime() {
		return process.getDiffCpuTime();
	}

	@Override
	public CharSequence getLogTag() {
		return AppInfoCpuUsage.class.getCanonicalName();
	}
}
