/*
 * Stand-in for AChartEngine's org.achartengine.chart.BarChart (not served by any registry here):
 * every series drawn as bars, the series' bars side by side at each x.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {
	/** How the series' bars at one x are placed: DEFAULT puts them side by side. */
	public enum Type {
		DEFAULT
	}

	/**
	 * The type is never read, so the bars always stand side by side. AChartEngine also has
	 * STACKED, which piles the bars at one x on top of each other.
	 */
	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, int index) {
		drawBars(canvas, paint, index, index, dataset.getSeriesCount());
	}
}
