/*
 * Stand-in for the achartengine chart library (not served anywhere reachable): a named list of
 * points.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeries implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	/**
	 * Points stay in the order they were added, unlike achartengine, which keeps them sorted by x.
	 */
	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public synchronized void remove(int index) {
		points.remove(index);
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}
}
