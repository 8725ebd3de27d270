/*
 * Wraps scrolling content between a header hidden above the top edge and a footer after the
 * content, and brings them into view by scrolling the whole container. onInterceptTouchEvent
 * watches the gesture until startPull picks a direction; from then on onTouchEvent owns it,
 * scrolls at half the finger's distance and relabels the header or footer. A release past one
 * header height sets mRefreshing, parks the scroll and calls the listener. mRefreshing blocks new
 * pulls until a completion call scrolls back to 0.
 */
package com.lornenor.hairbeauty.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的竖直容器，布局里包着一个列表（或其他可滚动的视图）。
 * 列表已在顶部时下拉、已在底部时上拉，拉过头（尾）部的高度再松手，就回调对应的监听器并停在
 * “正在刷新/加载”，直到调用 onHeaderRefreshComplete()/onFooterRefreshComplete()。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Direction of the current gesture; reset on each ACTION_DOWN and on release.
	 */
	private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mHeaderViewHeight;
	private int mTouchSlop;
	private int mLastY;
	private int mPull = NONE;
	private boolean mRefreshing;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// 60 dp in pixels, for example 120 px at density 2. It is also the footer height and the
		// pull distance that triggers a refresh.
		mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = newLabel("下拉刷新");
		mFooterView = newLabel("上拉加载更多");
		// the header sits just above the top edge and the footer just below the list
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// The negative margin keeps the header above the top edge; a negative scrollY brings it
		// down into view, and a positive one uncovers the footer.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
	}

	private TextView newLabel(String text) {
		TextView label = new TextView(getContext());
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		label.setText(text);
		return label;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added here so it comes after the children inflated from XML. Only inflation calls
		// onFinishInflate, so a view built in code gets no footer.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public int getmHeaderViewHeight() {
		return mHeaderViewHeight;
	}

	public void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	public void setFooterViewGone() {
		mFooterView.setVisibility(View.GONE);
	}

	public void setFooterViewShow() {
		mFooterView.setVisibility(View.VISIBLE);
	}

	public void onHeaderRefreshComplete() {
		mHeaderView.setText("下拉刷新");
		finishRefresh();
	}

	public void onFooterRefreshComplete() {
		mFooterView.setText("上拉加载更多");
		finishRefresh();
	}

	private void finishRefresh() {
		mRefreshing = false;
		scrollTo(0, 0);
	}

	/** 按手指移动的方向与列表的位置决定是否开始拉动 */
	private boolean startPull(int dy) {
		// Index 0 is the header, so index 1 is the first content child; with no content child, no
		// pull starts.
		View content = getChildAt(1);
		if (mRefreshing || Math.abs(dy) < mTouchSlop || content == null) {
			return false;
		}
		// A pull down needs a header listener and content that can no longer scroll up. A pull up
		// needs a footer listener and content at its bottom. Otherwise mPull stays NONE and the
		// content keeps the gesture.
		if (dy > 0 && mOnHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
			mPull = PULL_DOWN;
		} else if (dy < 0 && mOnFooterRefreshListener != null && !content.canScrollVertically(1)) {
			mPull = PULL_UP;
		}
		return mPull != NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = y;
			mPull = NONE;
			return false;
		}
		// Returning true once a pull starts takes the rest of the gesture from the child.
		// ACTION_DOWN is never intercepted, so the child still receives taps.
		return ev.getAction() == MotionEvent.ACTION_MOVE && startPull(y - mLastY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mPull = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Also reached when no child took ACTION_DOWN, so a pull can start from this view's
			// own touches; until one starts, moves are consumed and ignored.
			if (mPull == NONE && !startPull(y - mLastY)) {
				return true;
			}
			// the list moves at half the finger's speed
			int offset = -(y - mLastY) / 2;
			if (mPull == PULL_DOWN) {
				// Distances are measured from the touch-down point. With a 120 px header, a 200 px
				// drag scrolls to -100 and keeps the pull label, while 260 px gives -130 and shows
				// the release prompt. Math.min stops a reversed drag from scrolling past 0 the
				// other way.
				scrollTo(0, Math.min(0, offset));
				mHeaderView.setText(-getScrollY() >= mHeaderViewHeight ? "松开后刷新" : "下拉刷新");
			} else {
				scrollTo(0, Math.max(0, offset));
				mFooterView.setText(getScrollY() >= mHeaderViewHeight ? "松开后加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pull counts only when released at least one header height out, which is also where
			// the view parks while the listener runs. The listener side must later call
			// onHeaderRefreshComplete or onFooterRefreshComplete to scroll back.
			if (mPull == PULL_DOWN && -getScrollY() >= mHeaderViewHeight) {
				mRefreshing = true;
				scrollTo(0, -mHeaderViewHeight);
				mHeaderView.setText("正在刷新...");
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPull == PULL_UP && getScrollY() >= mHeaderViewHeight) {
				mRefreshing = true;
				scrollTo(0, mHeaderViewHeight);
				mFooterView.setText("正在加载...");
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else if (!mRefreshing) {
				scrollTo(0, 0);
			}
			mPull = NONE;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
