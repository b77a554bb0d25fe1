/*
 * A plain bean with no checks: the names start as null, and pid and uid start at 0 until set. The
 * pid is the kind of id the memory reading takes, and the uid the kind the traffic reading takes.
 */
package com.sina.weibomonitor.entity;

/**
 * An installed app picked for monitoring, with its running process.
 */
public class ProgrameInfo {
	private String packageName;
	private String processName;
	private int pid;
	private int uid;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
