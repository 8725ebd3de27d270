/*
 * Stand-in for AChartEngine's org.achartengine.renderer.SimpleSeriesRenderer (not served by any
 * registry here): how one series or pie slice is drawn, i.e. its colour.
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
	private int color = Color.BLUE;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
