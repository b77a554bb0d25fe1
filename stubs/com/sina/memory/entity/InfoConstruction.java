/*
 * Stand-in for the monitored app's memory library (not served anywhere): one entry of its list of
 * live objects.
 */
package com.sina.memory.entity;

import java.io.Serializable;

public class InfoConstruction implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final long duration;
	private final String memoryLeakTag;

	public InfoConstruction(String name, long duration, String memoryLeakTag) {
		this.name = name;
		this.duration = duration;
		this.memoryLeakTag = memoryLeakTag;
	}

	public String getName() {
		return name;
	}

	/**
	 * Seconds.
	 */
	public long getDuration() {
		return duration;
	}

	public String getMemoryLeakTag() {
		return memoryLeakTag;
	}
}
