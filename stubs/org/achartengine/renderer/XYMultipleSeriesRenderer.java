/*
 * Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (not served by
 * any registry here): how an XY chart is drawn: axis ranges, labels, grid and bars. A range left
 * unset follows the data.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.LinkedHashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private int xLabelsColor = Color.LTGRAY;
	private int yLabelsColor = Color.LTGRAY;
	private float barWidth;
	private double barSpacing;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private int marginsColor = Color.TRANSPARENT;
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int xLabels = 5;
	private int yLabels = 5;
	private final Map<Double, String> textLabels = new LinkedHashMap<Double, String>();

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		panXEnabled = enabledX;
		// The Y setting is kept but never read, so the view pans X only, while AChartEngine also
		// pans Y when it is enabled.
		panYEnabled = enabledY;
	}

	public boolean isPanXEnabled() {
		return isPanEnabled() && panXEnabled;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	/** The chart has one Y scale, so every scale's colour is the one it draws with. */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	/** The width of one bar in pixels; 0 lets the bars share the space, less the spacing. */
	public void setBarWidth(float width) {
		barWidth = width;
	}

	public float getBarWidth() {
		return barWidth;
	}

	/** The gap between bar groups, as a part of one group's width. */
	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	/** How many numeric labels the X axis gets; 0 leaves only the text labels. */
	public void setXLabels(int count) {
		xLabels = count;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void addTextLabel(double x, String text) {
		textLabels.put(x, text);
	}

	public Map<Double, String> getTextLabels() {
		return textLabels;
	}
}
