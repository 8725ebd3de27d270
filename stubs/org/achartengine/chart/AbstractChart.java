/*
 * Stand-in for AChartEngine's org.achartengine.chart.AbstractChart (not served by any registry
 * here): a chart that draws itself on a Canvas, with the legend and text drawing its kinds share.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {

	/** Draws the whole chart in a width x height area at the canvas origin. */
	public abstract void draw(Canvas canvas, int width, int height, Paint paint);

	/** The legend's height for one row of entries at the given text size. */
	protected static int legendHeight(float textSize) {
		return (int) (textSize * 1.8f);
	}

	/**
	 * Draws one row of legend entries (a colour square and its title) along the bottom of the
	 * area.
	 */
	protected static void drawLegend(Canvas canvas, String[] titles, int[] colors, int width,
			int height, float textSize, Paint paint) {
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		float x = textSize;
		float baseline = height - textSize * 0.5f;
		// Entries past the right edge are left out, while AChartEngine wraps them onto further
		// rows.
		for (int i = 0; i < titles.length && x < width; i++) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colors[i]);
			canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, paint);
			x += textSize * 1.2f;
			canvas.drawText(titles[i], x, baseline, paint);
			x += paint.measureText(titles[i]) + textSize;
		}
	}

	/** Draws text that may hold line breaks, its first line's baseline at y. */
	protected static void drawLines(Canvas canvas, String text, float x, float y, Paint paint) {
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], x, y + i * paint.getTextSize() * 1.2f, paint);
		}
	}
}
