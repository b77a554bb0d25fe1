/*
 * Plots two live series, download and upload speed, as an AChartEngine line chart that fills this
 * layout. init builds both series with their renderers, stamps the start time and adds the chart
 * view. drawLine then appends one point to each series at the whole seconds elapsed since that
 * start, keeping at most 50. The dataset, renderers, series and date format are saved into a
 * Bundle and restored, and the chart view is then rebuilt over the restored objects.
 */
package com.sina.weibomonitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends LinearLayout {

	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	/**
	 * Handles on the two series in mDataset that drawLine appends to.
	 */
	private XYSeries mCurrentSeries1;
	private XYSeries mCurrentSeries2;
	private XYSeriesRenderer mCurrentRenderer1;
	private XYSeriesRenderer mCurrentRenderer2;
	private String mDateFormat;
	private GraphicalView mChartView;

	public LineChart(Context context) {
		super(context);
		init();
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {

		// Expects the Bundle produced by onSaveInstanceState, which carries the view's own state
		// under "super"; any other Parcelable type fails the cast.
		super.onRestoreInstanceState(((Bundle) state).getParcelable("super"));

		mDataset = (XYMultipleSeriesDataset) ((Bundle) state).getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) ((Bundle) state).getSerializable("renderer");
		mCurrentSeries1 = (XYSeries) ((Bundle) state).getSerializable("current_series1");
		mCurrentSeries2 = (XYSeries) ((Bundle) state).getSerializable("current_series2");
		mCurrentRenderer1 = (XYSeriesRenderer) ((Bundle) state).getSerializable("current_renderer1");
		mCurrentRenderer2 = (XYSeriesRenderer) ((Bundle) state).getSerializable("current_renderer2");

		mDateFormat = ((Bundle) state).getString("date_format");

		// The chart view from init draws the dataset and renderer that were replaced, so it is
		// built again over the restored ones.
		removeView(mChartView);
		mChartView = ChartFactory.getLineChartView(getContext(), mDataset,
				mRenderer);
		// Consuming every touch keeps the chart from panning or reacting to gestures.
		mChartView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		this.addView(mChartView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	@Override
	protected Parcelable onSaveInstanceState() {

		Bundle outState = new Bundle();
		outState.putParcelable("super", super.onSaveInstanceState());

		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_series1", mCurrentSeries1);
		outState.putSerializable("current_series2", mCurrentSeries2);
		outState.putSerializable("current_renderer1", mCurrentRenderer1);
		outState.putSerializable("current_renderer2", mCurrentRenderer2);
		outState.putString("date_format", mDateFormat);

		return outState;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// If no chart view exists yet, init builds the series and the chart view.
		if (mChartView != null) {
			mChartView.repaint();
		}
		else {
			init();
		}
		super.onDraw(canvas);
	}

	boolean isSpanSet = false;

	/**
	 * x is whole elapsed seconds: minutes × 60 + seconds equals spentTime / 1000. For example,
	 * 125500 ms gives 2 × 60 + 5 = 125.
	 */
	public void drawLine(double y1, double y2) {
		double x = 0;
		Long spentTime = System.currentTimeMillis() - startTime;
		Long minius = (spentTime / 1000 / 60);
		Long seconds = spentTime / 1000 % 60;

		long lse = minius * 60 + seconds;

		// The pan limits are fixed once, from the first point's x, to an x range of 0 to that x
		// and a y range of -10 to 40.
		if (!isSpanSet) {
			mRenderer.setPanLimits(new double[] { 0, lse, -10, 40 });
			isSpanSet = true;

		}
		x = (lse);

		mCurrentSeries1.add(x, y1);
		mCurrentSeries2.add(x, y2);

		// Both series always gain a point together, so dropping index 0 from each whenever the
		// first passes 50 keeps both at 50 points.
		if (mCurrentSeries1.getItemCount() > 50) {
			mCurrentSeries1.remove(0);
			mCurrentSeries2.remove(0);
		}

		if (mChartView != null) {
			mChartView.repaint();
		}
	}

	/**
	 * Set by init, which the constructors call, so it is set before drawLine runs.
	 */
	long startTime;

	/**
	 * This method instantiate all the line series, renderers and adds them to
	 * the chart view.
	 */
	public void init() {

		// 设置图表主题
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);
		mRenderer.setAxisTitleTextSize(16);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(15);
		mRenderer.setLegendTextSize(15);
		// AChartEngine margins in the order top, left, bottom, right.
		mRenderer.setMargins(new int[] { 20, 30, 15, 0 });
		mRenderer.setZoomEnabled(false, false);

		XYSeries seriesDownload = new XYSeries("下载速度");
		XYSeries seriesUpload = new XYSeries("上传速度");
		// AChartEngine pairs renderers with series by the order they are added, so renderer1
		// (default color) draws download and the red renderer2 draws upload.
		mDataset.addSeries(seriesDownload);
		mDataset.addSeries(seriesUpload);

		mCurrentSeries1 = seriesDownload;
		mCurrentSeries2 = seriesUpload;

		XYSeriesRenderer renderer1 = new XYSeriesRenderer();
		XYSeriesRenderer renderer2 = new XYSeriesRenderer();
		renderer2.setColor(Color.RED);
		mRenderer.addSeriesRenderer(renderer1);
		mRenderer.addSeriesRenderer(renderer2);

		mCurrentRenderer1 = renderer1;
		mCurrentRenderer2 = renderer2;

		startTime = System.currentTimeMillis();
		mChartView = ChartFactory.getLineChartView(getContext(), mDataset,
				mRenderer);
		// Consuming every touch keeps the chart from panning or reacting to gestures.
		mChartView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		this.setBackgroundColor(Color.TRANSPARENT);
		this.addView(mChartView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

	}
}
