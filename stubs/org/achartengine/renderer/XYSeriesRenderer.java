/*
 * Stand-in for the achartengine chart library (not served anywhere reachable): how one series is
 * drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

public class XYSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private int color = Color.BLUE;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
