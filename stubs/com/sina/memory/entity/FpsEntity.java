/*
 * Stand-in for the monitored app's memory library (not served anywhere): the frames per second it
 * counted.
 */
package com.sina.memory.entity;

import java.io.Serializable;

public class FpsEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int fps;

	public FpsEntity() {
	}

	public FpsEntity(int fps) {
		this.fps = fps;
	}

	public int getFps() {
		return fps;
	}
}
