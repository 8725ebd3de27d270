/*
 * Swipes single rows sideways by scrolling the row view itself: a positive scrollX moves the row's
 * content left and uncovers its second child. onInterceptTouchEvent records the down point and the
 * row, and closes any other open row. The first horizontal move past the slop lets startSwipe
 * claim the gesture. onTouchEvent then tracks the row and on release snaps it open or shut,
 * keeping at most one row in mOpenRow.
 */
package com.lornenor.hairbeauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 行可左滑的列表：每行是一个横向布局，第一个子视图占满行宽，第二个子视图（如删除按钮）
 * 排在它右边、平时在屏幕外。向左滑动一行即露出右边的部分，松手时滑过一半就停在打开状态；
 * 按下其他行时收起已打开的行。
 */
public class SwipeListView extends ListView {
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mSwiping;
	private View mTouchedRow;
	private View mOpenRow;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 行右边可露出部分的宽度 */
	private static int rightWidth(View row) {
		// A row that is not a ViewGroup or has no second child yields 0, which startSwipe treats
		// as not swipeable; getWidth is also 0 before the row is laid out.
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			return ((ViewGroup) row).getChildAt(1).getWidth();
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			mTouchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// Touching the open row itself leaves it open, so the same gesture can drag it shut.
			if (mOpenRow != null && mOpenRow != mTouchedRow) {
				mOpenRow.scrollTo(0, 0);
				mOpenRow = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 横向移动超过纵向、且该行有右边部分时开始滑动这一行 */
	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		mSwiping = mTouchedRow != null && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY) && rightWidth(mTouchedRow) > 0;
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping) {
			if (ev.getAction() != MotionEvent.ACTION_MOVE || !startSwipe(ev)) {
				return super.onTouchEvent(ev);
			}
			// the list had the gesture so far: end its press or scroll
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		int width = rightWidth(mTouchedRow);
		// An open row starts from the full width, so the drag is measured from where the row
		// rests.
		int start = mTouchedRow == mOpenRow ? width : 0;
		// Moving left makes dx negative and the scroll larger, clamped to 0..width. For example,
		// with width 200, a closed row dragged 150 left gives 150, and an open row dragged 120
		// right gives 80.
		int scroll = Math.max(0, Math.min(width, start - (int) (ev.getX() - mDownX)));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mTouchedRow.scrollTo(scroll, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release opens only past half: 150 > 100 opens to 200, while 80 closes to 0. mOpenRow
			// follows the result, so the next touch elsewhere can close the row.
			boolean open = scroll > width / 2;
			mTouchedRow.scrollTo(open ? width : 0, 0);
			mOpenRow = open ? mTouchedRow : null;
			mSwiping = false;
			break;
		}
		return true;
	}
}
