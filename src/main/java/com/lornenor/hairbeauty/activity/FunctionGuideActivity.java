/*
 * Shows a four-page swipeable introduction to new features. When launched with fromWhere 0, as the
 * first-run flow, it hides the title bar and swaps in a different last image. In that flow,
 * tapping the button or flinging leftward on the last page opens LoginActivity and closes the
 * guide. dispatchTouchEvent passes every touch through a GestureDetector first, so the fling check
 * runs before the pager sees the event. The pager adapter takes its pages from the mImageViews
 * grid built in Init.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornenor.hairbeauty.R;

import java.util.ArrayList;

public class FunctionGuideActivity extends BaseActivity {
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private int[] imageId = { R.drawable.new_function1,
			R.drawable.new_function2, R.drawable.new_function3,
			R.drawable.new_function4 };
	private ViewPager pager;
	private ImageView[][] mImageViews;
	private GestureDetector gestureDetector;
	private ImageView iv_next;
	private RelativeLayout rl_title;
	/**
	 * The default 1 applies when the caller sends no extra.
	 */
	private int fromWhere = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_function_activity);
		gestureDetector = new GestureDetector(new GuideViewTouch());
		Init();
	}

	public void Init() {
		PreInit("新功能介绍");
		fromWhere = getIntent().getIntExtra("fromWhere", 1);
		pager = (ViewPager) findViewById(R.id.new_function);
		iv_next = (ImageView) findViewById(R.id.tiyan);
		rl_title = (RelativeLayout) findViewById(R.id.rl_privetop);
		if (fromWhere == 0)
			rl_title.setVisibility(View.GONE);
		iv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The tap moves to login only on the last page (index 3) of the first-run flow;
				// otherwise it does nothing.
				if (pager.getCurrentItem() == 3 && fromWhere == 0) {
					Intent intent = new Intent();
					intent.setClass(FunctionGuideActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});
		for (int i = 0; i < 4; i++) {
			ImageView view = new ImageView(FunctionGuideActivity.this);
			if (fromWhere == 0 && i == 3)
				view.setImageResource(R.drawable.new_function_last);
			else
				view.setImageResource(imageId[i]);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(view);
		}
		// Both rows hold the same four ImageView objects. The adapter picks row (position / size)
		// % 2 and column position % size, so with four pages and four images the row is always 0;
		// for example, position 2 maps to row 0, column 2.
		mImageViews = new ImageView[2][];
		mImageViews[0] = new ImageView[imageViews.size()];
		mImageViews[1] = new ImageView[imageViews.size()];

		for (int i = 0; i < mImageViews.length; i++) {
			ImageView[] iv = mImageViews[i];
			for (int j = 0; j < iv.length; j++) {
				iv[j] = imageViews.get(j);
			}
		}
		pager.setAdapter(new MyAdapter());
		pager.setCurrentItem(0);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if (gestureDetector.onTouchEvent(event)) {
			// When the detector reports a handled fling, the event is turned into a cancel before
			// normal dispatch. The pager and its children then drop the gesture instead of acting
			// on it.
			event.setAction(MotionEvent.ACTION_CANCEL);
		}

		return super.dispatchTouchEvent(event);
	}

	public class MyAdapter extends PagerAdapter {
		private int count = imageViews.size();
		private int current = 0;

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (imageViews.size() == 1) {
				((ViewPager) container).removeView(mImageViews[(position / imageViews.size()) % 2][0]);
			} else {
				((ViewPager) container).removeView(mImageViews[(position / imageViews.size()) % 2][position
						% imageViews.size()]);
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {

			if (imageViews.size() == 1) {
				return mImageViews[(position / imageViews.size()) % 2][0];
			} else {
				((ViewPager) container).addView(mImageViews[(position / imageViews.size())
						% 2][position % imageViews.size()], 0);
				return mImageViews[(position / imageViews.size()) % 2][position % imageViews.size()];
			}
		}
	}

	private class GuideViewTouch extends
			GestureDetector.SimpleOnGestureListener {
		private int flaggingWidth = 30;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			if (pager.getCurrentItem() == 3 && fromWhere == 0) {
				// The gesture counts only if the horizontal travel exceeds the vertical travel and
				// is at least 30 pixels. Only a right-to-left move triggers the switch: e1.x=300
				// and e2.x=200 give 100 and navigate, while e2.x=400 gives -100 and returns false.
				if (Math.abs((e1.getX() - e2.getX())) > Math.abs((e1.getY() - e2
						.getY()))
						&& ((e1.getX() - e2.getX()) <= -flaggingWidth || (e1.getX() - e2.getX()) >= flaggingWidth)) {

					if (e1.getX() - e2.getX() >= flaggingWidth) {
						Intent intent = new Intent();
						intent.setClass(FunctionGuideActivity.this,
								LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						finish();
						return true;
					}

				}
			}
			return false;
		}

	}
}
