/*
 * Draws a vertical wheel of adapter strings around a shaded centre band, and treats the centre one
 * as current. A drag adds to scrollOffset; each time it passes half an item height, currentItem
 * steps and the offset moves by a full item, so the text follows the finger. Release snaps the
 * offset back to 0. No listener is told of changes, so callers read getCurrentItem.
 */
package com.lornenor.hairbeauty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：竖直显示 visibleItems 项，中间一项为当前选中项，上下拖动换项。
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	private int scrollOffset;
	private int lastY;
	private int itemHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		// One item is twice the 18sp text size, and onMeasure asks for visibleItems of them. For
		// example, 40 px text gives 80 px items and a wanted height of 400 px for 5 items.
		itemHeight = (int) (paint.getTextSize() * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		requestLayout();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Clamped to 0..count-1; with no adapter or an empty one, count-1 is -1 and the result is
		// 0. setAdapter clamps the index again against the new count.
		currentItem = Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(visibleItems * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getHeight() / 2;
		paint.setColor(0x22000000);
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// until the text's middle sits at the centre; scrollOffset shifts every row with the
		// finger.
		float baseline = center + scrollOffset - (paint.descent() + paint.ascent()) / 2;
		// One extra row beyond each visible half is drawn, so rows entering during a drag appear;
		// with 5 visible items, i runs from -3 to 3. Indexes outside the adapter are skipped.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			String text = index < 0 || index >= adapter.getItemsCount() ? null : adapter.getItem(index);
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text, getWidth() / 2, baseline + i * itemHeight, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking the vertical drag away from the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += y - lastY;
			lastY = y;
			// dragging down brings the previous item to the middle
			while (scrollOffset > itemHeight / 2 && currentItem > 0) {
				currentItem--;
				scrollOffset -= itemHeight;
			}
			while (scrollOffset < -itemHeight / 2 && adapter != null
					&& currentItem < adapter.getItemsCount() - 1) {
				currentItem++;
				scrollOffset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset snaps the wheel to currentItem; release never moves it
			// to a neighbour.
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
