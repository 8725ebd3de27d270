/*
 * Stand-in for AChartEngine's org.achartengine.ChartFactory (not served by any registry here):
 * makes the views that draw bar, pie and combined charts from their data and renderers.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getBarChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			BarChart.Type type) {
		// Unlike AChartEngine, this checks nothing about renderers; a series without one fails
		// only when drawn.
		return new GraphicalView(context, new BarChart(dataset, renderer, type));
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries series,
			DefaultRenderer renderer) {
		return new GraphicalView(context, new PieChart(series, renderer));
	}

	/** types holds one chart type a series, e.g. "Bar". */
	public static GraphicalView getCombinedXYChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String[] types) {
		if (types.length != dataset.getSeriesCount()) {
			throw new IllegalArgumentException("one chart type a series is needed");
		}
		return new GraphicalView(context, new CombinedXYChart(dataset, renderer, types));
	}
}
