/*
 * Stand-in for AChartEngine's org.achartengine.chart.CombinedXYChart (not served by any registry
 * here): each series drawn by its own type, "Bar" as bars (side by side with the other bar
 * series) and any other type as a line.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class CombinedXYChart extends XYChart {
	private final String[] types;

	public CombinedXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			String[] types) {
		super(dataset, renderer);
		this.types = types;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, int index) {
		// Every type but "Bar" is drawn as a line here, "Scatter" included; AChartEngine draws a
		// scatter series as points.
		if (!"Bar".equals(types[index])) {
			drawLine(canvas, paint, index);
			return;
		}
		int slot = 0, slots = 0;
		for (int i = 0; i < types.length; i++) {
			if ("Bar".equals(types[i])) {
				if (i < index) {
					slot++;
				}
				slots++;
			}
		}
		drawBars(canvas, paint, index, slot, slots);
	}
}
