/*
 * Filled by ReadMemoryCommand and drawn by NewMemoryMediator; the values are truncated whole MB,
 * and 0 stands for a reading that failed.
 */
package com.sina.weibomonitor.entity;

/**
 * Memory readings in MB.
 */
public class MemoryEntity {
	private long processMemory;
	private long freeMemory;

	public long getProcessMemory() {
		return processMemory;
	}

	public void setProcessMemory(long processMemory) {
		this.processMemory = processMemory;
	}

	public long getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(long freeMemory) {
		this.freeMemory = freeMemory;
	}
}
