/*
 * Stand-in for AChartEngine's org.achartengine.chart.XYChart (not served by any registry here):
 * the axes, labels, grid and legend of a chart of XY series, with the series drawn as bars or as
 * lines by its kinds, and its X range panned by the view.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public abstract class XYChart extends AbstractChart {
	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;
	/** The X range as set when the chart was made; panning keeps within it and the data. */
	private final double firstXMin, firstXMax;
	// the plot area and ranges of the last draw
	private float left, top, right, bottom;
	private double xMin, xMax, yMin, yMax;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
		firstXMin = renderer.getXAxisMin();
		firstXMax = renderer.getXAxisMax();
	}

	/** Draws the series at index in the plot area, with toX and toY placing its points. */
	protected abstract void drawSeries(Canvas canvas, Paint paint, int index);

	@Override
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		double[] data = dataBounds();
		xMin = orElse(renderer.getXAxisMin(), data[0] - 1);
		xMax = orElse(renderer.getXAxisMax(), data[1] + 1);
		yMin = orElse(renderer.getYAxisMin(), Math.min(0, data[2]));
		yMax = orElse(renderer.getYAxisMax(), data[3]);
		if (xMax <= xMin) {
			xMax = xMin + 1;
		}
		if (yMax <= yMin) {
			yMax = yMin + 1;
		}
		float ts = renderer.getLabelsTextSize();
		int lines = 1;
		for (String text : renderer.getTextLabels().values()) {
			lines = Math.max(lines, text.split("\n").length);
		}
		int[] m = renderer.getMargins();
		int legend = legendHeight(renderer.getLegendTextSize());
		// the left margin, widened where the Y labels need more
		paint.setTextSize(ts);
		left = Math.max(m[1], paint.measureText(label(yMax)) + ts * 0.6f);
		top = m[0];
		right = width - m[3];
		bottom = height - m[2] - legend - lines * ts * 1.2f - ts * 0.5f;
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		paint.setStyle(Paint.Style.FILL);
		if (renderer.getMarginsColor() != Color.TRANSPARENT) {
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(0, 0, width, top, paint);
			canvas.drawRect(0, bottom, width, height, paint);
			canvas.drawRect(0, top, left, bottom, paint);
			canvas.drawRect(right, top, width, bottom, paint);
		}
		if (right <= left || bottom <= top) {
			return;
		}
		drawLabelsAndGrid(canvas, paint, ts);
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		int count = dataset.getSeriesCount();
		String[] titles = new String[count];
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			titles[i] = dataset.getSeriesAt(i).getTitle();
			colors[i] = renderer.getSeriesRendererAt(i).getColor();
			drawSeries(canvas, paint, i);
		}
		canvas.restore();
		drawLegend(canvas, titles, colors, width, height - m[2], renderer.getLegendTextSize(),
				paint);
	}

	private void drawLabelsAndGrid(Canvas canvas, Paint paint, float ts) {
		paint.setTextSize(ts);
		paint.setStrokeWidth(1);
		int yLabels = renderer.getYLabels();
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < yLabels; i++) {
			double v = yLabels == 1 ? yMin : yMin + (yMax - yMin) * i / (yLabels - 1);
			float y = toY(v);
			paint.setColor(renderer.getYLabelsColor());
			canvas.drawText(label(v), left - ts * 0.3f, y + ts / 3, paint);
			gridLine(canvas, paint, left, y, right, y);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(renderer.getXLabelsColor());
		int xLabels = renderer.getXLabels();
		for (int i = 0; i < xLabels; i++) {
			double v = xLabels == 1 ? xMin : xMin + (xMax - xMin) * i / (xLabels - 1);
			xLabel(canvas, paint, v, label(v), ts);
		}
		for (Map.Entry<Double, String> e : renderer.getTextLabels().entrySet()) {
			if (e.getKey() >= xMin && e.getKey() <= xMax) {
				xLabel(canvas, paint, e.getKey(), e.getValue(), ts);
			}
		}
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
	}

	private void xLabel(Canvas canvas, Paint paint, double v, String text, float ts) {
		float x = toX(v);
		paint.setColor(renderer.getXLabelsColor());
		drawLines(canvas, text, x, bottom + ts * 1.2f, paint);
		gridLine(canvas, paint, x, top, x, bottom);
	}

	private void gridLine(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2) {
		if (renderer.isShowGrid()) {
			int color = paint.getColor();
			paint.setColor(renderer.getGridColor());
			canvas.drawLine(x1, y1, x2, y2, paint);
			paint.setColor(color);
		}
	}

	/** Bars of the series at index, in the given slot of the side-by-side bars at each x. */
	protected void drawBars(Canvas canvas, Paint paint, int index, int slot, int slots) {
		XYSeries series = dataset.getSeriesAt(index);
		float width = renderer.getBarWidth();
		if (width <= 0) {
			width = (float) ((right - left) / (xMax - xMin) / (1 + renderer.getBarSpacing()) / slots);
		}
		float offset = (slot - (slots - 1) / 2f) * width;
		float base = toY(Math.max(yMin, Math.min(yMax, 0)));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getSeriesRendererAt(index).getColor());
		for (int i = 0; i < series.getItemCount(); i++) {
			float x = toX(series.getX(i)) + offset;
			float y = toY(series.getY(i));
			canvas.drawRect(x - width / 2, Math.min(y, base), x + width / 2, Math.max(y, base),
					paint);
		}
	}

	/** The series at index as a line through its points. */
	protected void drawLine(Canvas canvas, Paint paint, int index) {
		XYSeries series = dataset.getSeriesAt(index);
		Path path = new Path();
		for (int i = 0; i < series.getItemCount(); i++) {
			if (i == 0) {
				path.moveTo(toX(series.getX(i)), toY(series.getY(i)));
			} else {
				path.lineTo(toX(series.getX(i)), toY(series.getY(i)));
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(renderer.getSeriesRendererAt(index).getColor());
		canvas.drawPath(path, paint);
		paint.setStrokeWidth(1);
	}

	public boolean isPanXEnabled() {
		return renderer.isPanXEnabled();
	}

	/**
	 * Moves the X range with a drag of dx pixels (right shows lower x), keeping it within the
	 * range first set and the data, one step beyond each end.
	 */
	public void panX(float dx) {
		if (right <= left) {
			return;
		}
		double[] data = dataBounds();
		double low = Double.isNaN(firstXMin) ? data[0] - 1 : Math.min(firstXMin, data[0] - 1);
		double high = Double.isNaN(firstXMax) ? data[1] + 1 : Math.max(firstXMax, data[1] + 1);
		double shift = -dx * (xMax - xMin) / (right - left);
		shift = Math.max(low - xMin, Math.min(high - xMax, shift));
		renderer.setXAxisMin(xMin + shift);
		renderer.setXAxisMax(xMax + shift);
	}

	protected float toX(double x) {
		return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
	}

	protected float toY(double y) {
		return (float) (bottom - (y - yMin) / (yMax - yMin) * (bottom - top));
	}

	/** min x, max x, min y, max y over all points; 0..1 with no points */
	private double[] dataBounds() {
		double[] b = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				b[0] = Math.min(b[0], series.getX(i));
				b[1] = Math.max(b[1], series.getX(i));
				b[2] = Math.min(b[2], series.getY(i));
				b[3] = Math.max(b[3], series.getY(i));
			}
		}
		return b[0] > b[1] ? new double[] { 0, 1, 0, 1 } : b;
	}

	private static double orElse(double value, double otherwise) {
		return Double.isNaN(value) ? otherwise : value;
	}

	private static String label(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
	}
}
