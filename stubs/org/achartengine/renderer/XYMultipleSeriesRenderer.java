/*
 * Stand-in for the achartengine chart library (not served anywhere reachable): how a chart is
 * drawn. Titles, labels, legends, zoom and panning are not drawn by this stand-in, so their
 * settings are only taken.
 */
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private boolean applyBackgroundColor;
	private int backgroundColor;
	private int[] margins = { 20, 30, 10, 20 };

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setAxisTitleTextSize(float textSize) {
	}

	public void setChartTitleTextSize(float textSize) {
	}

	public void setLabelsTextSize(float textSize) {
	}

	public void setLegendTextSize(float textSize) {
	}

	public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
	}

	public void setPanLimits(double[] panLimits) {
	}
}
