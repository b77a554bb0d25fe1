package com.sina.weibomonitor.entity;

import java.io.Serializable;

/**
 * An activity that was destroyed and collected, with how long it stayed in memory after its
 * destruction; it arrives from the memory service in a Bundle.
 */
public class RankEntity implements Serializable {
	/**
	 * Fixed so entities sent in a Bundle still read back; change it only when the fields stop
	 * being compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String mActivityName;
	/**
	 * Tells apart two instances of the same activity class.
	 */
	private int mHashCode;
	private long durationBeforeRecycled;

	public RankEntity(String activityName, int hashCode, long durationBeforeRecycled) {
		this.mActivityName = activityName;
		this.mHashCode = hashCode;
		this.durationBeforeRecycled = durationBeforeRecycled;
	}

	public String getmActivityName() {
		return mActivityName;
	}

	public int getmHashCode() {
		return mHashCode;
	}

	public long getDurationBeforeRecycled() {
		return durationBeforeRecycled;
	}
}
