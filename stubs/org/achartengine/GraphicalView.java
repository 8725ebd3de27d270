/*
 * Stand-in for AChartEngine's org.achartengine.GraphicalView (not served by any registry here):
 * the view that draws a chart over its whole area, and pans an XY chart sideways when it is
 * dragged and its renderer lets X pan.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.XYChart;

public class GraphicalView extends View {
	private final AbstractChart chart;
	private final Paint paint = new Paint();
	private float lastX;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only sideways drags are handled; AChartEngine's view also pinch-zooms when zoom is
		// enabled.
		if (!(chart instanceof XYChart) || !((XYChart) chart).isPanXEnabled()) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			((XYChart) chart).panX(event.getX() - lastX);
			invalidate();
		}
		lastX = event.getX();
		return true;
	}
}
