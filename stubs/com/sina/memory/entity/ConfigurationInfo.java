/*
 * Stand-in for the monitored app's memory library (not served anywhere): which panels the monitor
 * shows and how. By default every panel is on, with white 15sp text on a translucent dark
 * background.
 */
package com.sina.memory.entity;

import java.io.Serializable;

public class ConfigurationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean cpuShow = true;
	private boolean memoryShow = true;
	private boolean trafficShow = true;
	private boolean threadShow = true;
	private boolean largeContextShow = true;
	private boolean rankShow = true;
	private boolean fpsShow = true;
	private boolean objectLifeShow = true;
	private int textSize = 15;
	private int textColor = 0xffffffff;
	private int backGroundColor = 0x53000000;

	public boolean isCpuShow() {
		return cpuShow;
	}

	public void setCpuShow(boolean cpuShow) {
		this.cpuShow = cpuShow;
	}

	public boolean isMemoryShow() {
		return memoryShow;
	}

	public void setMemoryShow(boolean memoryShow) {
		this.memoryShow = memoryShow;
	}

	public boolean isTrafficShow() {
		return trafficShow;
	}

	public void setTrafficShow(boolean trafficShow) {
		this.trafficShow = trafficShow;
	}

	public boolean isThreadShow() {
		return threadShow;
	}

	public void setThreadShow(boolean threadShow) {
		this.threadShow = threadShow;
	}

	public boolean isLargeContextShow() {
		return largeContextShow;
	}

	public void setLargeContextShow(boolean largeContextShow) {
		this.largeContextShow = largeContextShow;
	}

	public boolean isRankShow() {
		return rankShow;
	}

	public void setRankShow(boolean rankShow) {
		this.rankShow = rankShow;
	}

	public boolean isFpsShow() {
		return fpsShow;
	}

	public void setFpsShow(boolean fpsShow) {
		this.fpsShow = fpsShow;
	}

	public boolean isObjectLifeShow() {
		return objectLifeShow;
	}

	public void setObjectLifeShow(boolean objectLifeShow) {
		this.objectLifeShow = objectLifeShow;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getBackGroundColor() {
		return backGroundColor;
	}
}
