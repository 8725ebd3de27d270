/*
 * Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu (not served by any
 * registry here): a small working sliding menu with the members the app calls. The menu (behind)
 * view lies under the content (above) view; toggle() shows it by sliding the content aside,
 * leaving the behind offset of the content in view, and hides it again. In touch mode margin a
 * drag from the content's edge on the menu's side opens the menu too. The fade degree is only stored.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** The menu lies at the left or the right of the content. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	/** The content is dragged from its edge only. */
	public static final int TOUCHMODE_MARGIN = 1;

	private View content;
	private View menu;
	private boolean menuShowing;
	private int mode = LEFT;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private float fadeDegree;
	private float edgeDownX = -1;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view);
		applyState();
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		addView(view, 0);
		applyState();
	}

	public void setMode(int mode) {
		this.mode = mode;
		applyState();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelOffset(resId);
		applyState();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	/**
	 * The degree is only stored in this stub, while the SlidingMenu library fades the menu by it
	 * as it opens and closes.
	 */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/** Shows the menu when the content is in view, else shows the content. */
	public void toggle() {
		menuShowing = !menuShowing;
		applyState();
	}

	/** A drag that starts within 48dp of the edge on the menu's side opens the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menu == null || menuShowing || touchModeAbove != TOUCHMODE_MARGIN) {
			return false;
		}
		float x = ev.getX();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			float margin = 48 * getResources().getDisplayMetrics().density;
			edgeDownX = (mode == RIGHT ? x > getWidth() - margin : x < margin) ? x : -1;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && edgeDownX >= 0
				&& (mode == RIGHT ? edgeDownX - x : x - edgeDownX)
						> ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			edgeDownX = -1;
			toggle();
			return true;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		applyState();
	}

	/** Places the menu on its side, leaving behindOffset free, and slides the content over it. */
	private void applyState() {
		if (menu != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
			if (mode == RIGHT) {
				lp.leftMargin = behindOffset;
			} else {
				lp.rightMargin = behindOffset;
			}
			if (!sameMargins(menu.getLayoutParams(), lp)) {
				menu.setLayoutParams(lp);
			}
			menu.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		}
		if (content != null) {
			int slide = menuShowing ? Math.max(getWidth() - behindOffset, 0) : 0;
			content.setTranslationX(mode == RIGHT ? -slide : slide);
		}
		invalidate();
	}

	private static boolean sameMargins(ViewGroup.LayoutParams old, FrameLayout.LayoutParams lp) {
		if (!(old instanceof FrameLayout.LayoutParams)) {
			return false;
		}
		FrameLayout.LayoutParams o = (FrameLayout.LayoutParams) old;
		return o.gravity == lp.gravity && o.leftMargin == lp.leftMargin
				&& o.rightMargin == lp.rightMargin && o.width == lp.width;
	}

	/** Draws the shadow on the menu's edge beside the content while the menu shows. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!menuShowing || shadowDrawable == null || content == null || shadowWidth <= 0) {
			return;
		}
		int edge = (int) (content.getLeft() + content.getTranslationX());
		if (mode == RIGHT) {
			edge += content.getWidth();
			shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
		} else {
			shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
		}
		shadowDrawable.draw(canvas);
	}
}
