/*
 * Holds traffic in two directions, received and sent, each as a current amount and an accumulated
 * amount. All four are plain longs starting at 0, with no unit or relation enforced here.
 */
package com.sina.weibomonitor.entity;

public class TrafficEntity {
	/**
	 * The setters are independent, so a reading is consistent only if the code filling it sets all
	 * four.
	 */
	private long currentReceivedTraffic;
	private long accumulateReceivedTraffic;
	private long currentSentTraffic;
	private long accumulateSentTraffic;

	public long getCurrentReceivedTraffic() {
		return currentReceivedTraffic;
	}

	public void setCurrentReceivedTraffic(long currentReceivedTraffic) {
		this.currentReceivedTraffic = currentReceivedTraffic;
	}

	public long getAccumulateReceivedTraffic() {
		return accumulateReceivedTraffic;
	}

	public void setAccumulateReceivedTraffic(long accumulateReceivedTraffic) {
		this.accumulateReceivedTraffic = accumulateReceivedTraffic;
	}

	public long getCurrentSentTraffic() {
		return currentSentTraffic;
	}

	public void setCurrentSentTraffic(long currentSentTraffic) {
		this.currentSentTraffic = currentSentTraffic;
	}

	public long getAccumulateSentTraffic() {
		return accumulateSentTraffic;
	}

	public void setAccumulateSentTraffic(long accumulateSentTraffic) {
		this.accumulateSentTraffic = accumulateSentTraffic;
	}
}
