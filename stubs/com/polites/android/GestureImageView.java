/*
 * Stand-in for gesture-imageview's com.polites.android.GestureImageView (not served by any
 * registry here): an ImageView, made from layouts, that shows its picture fitted to the view and
 * lets it be pinched to zoom and dragged when zoomed.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
	private static final float MAX_ZOOM = 5f;

	private final Matrix fit = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float zoom = 1f;
	private float panX, panY;
	private float lastX, lastY;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
						applyMatrix();
						return true;
					}
				});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		zoom = 1f;
		panX = 0;
		panY = 0;
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
				&& event.getPointerCount() == 1) {
			panX += event.getX() - lastX;
			panY += event.getY() - lastY;
			applyMatrix();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/** Fits the picture inside the view, then zooms about the centre and pans within bounds. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		float scale = Math.min(w / dw, h / dh) * zoom;
		float maxPanX = Math.max(0, (dw * scale - w) / 2);
		float maxPanY = Math.max(0, (dh * scale - h) / 2);
		panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
		panY = Math.max(-maxPanY, Math.min(maxPanY, panY));
		fit.setScale(scale, scale);
		fit.postTranslate((w - dw * scale) / 2 + panX, (h - dh * scale) / 2 + panY);
		setImageMatrix(fit);
	}
}
