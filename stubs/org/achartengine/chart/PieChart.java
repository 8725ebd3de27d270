/*
 * Stand-in for AChartEngine's org.achartengine.chart.PieChart (not served by any registry here):
 * one slice a category, its share of the circle its share of the total, coloured by the series
 * renderer at its index, labelled with the category beside it, with a legend below.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart extends AbstractChart {
	private final CategorySeries series;
	private final DefaultRenderer renderer;

	public PieChart(CategorySeries series, DefaultRenderer renderer) {
		this.series = series;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		int count = series.getItemCount();
		int renderers = renderer.getSeriesRendererCount();
		String[] titles = new String[count];
		int[] colors = new int[count];
		double total = 0;
		for (int i = 0; i < count; i++) {
			titles[i] = series.getCategory(i);
			// With fewer series renderers than slices, this stub repeats their colours by index
			// modulo their count, and with none every slice takes the labels colour.
			// AChartEngine's PieChart reads the renderer at each slice's own index.
			colors[i] = renderers == 0 ? renderer.getLabelsColor()
					: renderer.getSeriesRendererAt(i % renderers).getColor();
			total += series.getValue(i);
		}
		int[] m = renderer.getMargins();
		int legend = legendHeight(renderer.getLegendTextSize());
		float left = m[1], top = m[0], right = width - m[3], bottom = height - m[2] - legend;
		float radius = Math.min(right - left, bottom - top) * 0.35f;
		if (total > 0 && radius > 0) {
			float cx = (left + right) / 2, cy = (top + bottom) / 2;
			RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
			float textSize = renderer.getLabelsTextSize();
			float angle = renderer.getStartAngle();
			for (int i = 0; i < count; i++) {
				float sweep = (float) (series.getValue(i) / total * 360);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(colors[i]);
				canvas.drawArc(oval, angle, sweep, true, paint);
				double mid = Math.toRadians(angle + sweep / 2);
				float lx = cx + (float) Math.cos(mid) * radius * 1.1f;
				float ly = cy + (float) Math.sin(mid) * radius * 1.1f + textSize / 3;
				paint.setColor(renderer.getLabelsColor());
				paint.setTextSize(textSize);
				paint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
				canvas.drawText(titles[i], lx, ly, paint);
				angle += sweep;
			}
		}
		drawLegend(canvas, titles, colors, width, height - m[2], renderer.getLegendTextSize(),
				paint);
	}
}
