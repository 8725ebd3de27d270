/*
 * Shows a tools screen with a grid of feature entries and an auto-scrolling advert banner above
 * it. onCreate reads the user's role, builds the grid lists and views in PreInit, then starts
 * LoadData. LoadData fetches the adverts off the main thread, and its onPostExecute fills
 * imageViews, builds the dot row, attaches MyAdapter and starts MyTimerTask. The banner pages
 * through a very large position range that MyAdapter maps onto imageViews by modulo, and
 * currentItem is shared by the timer task and the page listener. onStop cancels the timer, and
 * onRestart schedules a new one once banner images exist.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.ManyTools;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class MainToolsActivity extends Activity {
	private ImageAdapter adapter;
	private GridView gv_detail;
	/**
	 * Title and Icon are parallel lists: entry i of each describes grid cell i. ImageAdapter takes
	 * its count from Icon but reads its labels from Title.
	 */
	private ArrayList<String> Title = new ArrayList<String>();
	private ArrayList<Integer> Icon = new ArrayList<Integer>();
	private TextView tv_titleTextView;
	private ImageView iv_backImageView;
	private Dialog dialog;
	private ToolsHelper helper;
	private View view;
	/**
	 * Role code from ManyTools.whichRole. Role 2 adds the price list and school entries to the
	 * grid, which moves the later entries two positions down.
	 */
	private int myRole;
	// //////////八卦滚动////////////////////
	private ViewPager titlePager;
	/**
	 * Banner page position. It is set to a large multiple of imageViews.size() once the pager is
	 * filled, then advanced by MyTimerTask and overwritten by onPageSelected after each page
	 * change.
	 */
	private int currentItem = 0;
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<FamilyItemInfo> datas = new ArrayList<FamilyItemInfo>();
	private LinearLayout ll_round;// 小圆圈
	private int count = 0; // 控制数据源只添加一次
	private DuanImageUtils loader = new DuanImageUtils();
	private ArrayList<String> imageUrl = new ArrayList<String>();
	/**
	 * Two rows that both hold the views of imageViews in the same order. The pager picks a row
	 * from the position and a column from the position modulo the list size.
	 */
	private ImageView[][] mImageViews;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Dot currently drawn as selected, so onPageSelected can reset it before highlighting the next
	 * one.
	 */
	Button mPreSelectedBt; // 保存前一个选中的bt
	/**
	 * Static and created when the class loads. MyTimerTask posts through it so page changes run on
	 * its thread instead of the Timer thread.
	 */
	private static Handler handler1 = new Handler();
	private TimerTask task;
	private Timer timer;
	ScheduledFuture future1;
	// //////////八卦滚动////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tools_activity);
		myRole=ManyTools.whichRole(MainToolsActivity.this);
		// Must run after myRole is set, because LoadDatas reads it to decide which grid entries
		// exist. The dialog that PreInit shows is later dismissed by LoadData.
		PreInit();
		new LoadData(MainToolsActivity.this).execute();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// //////////////////////////////
		if (imageViews.size() > 0) {
			// Only restarts the banner if LoadData already filled it. A fresh daemon Timer is
			// needed because the one cancelled in onStop cannot schedule again.
			timer = new Timer(true);
			if (task != null) {
				task.cancel();
			}
			task = new MyTimerTask();
			// First page turn after 1 second, then one every 3 seconds.
			timer.schedule(task, 1000, 3000);

		}
		// //////////////////////////////
	}

	@Override
	protected void onStop() {
		super.onStop();
		// timer stays null until a banner has been loaded, so there may be nothing to cancel.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 初始滚动条圆点集合
	 */
	public void add_round() {
		// Decoded only to size each dot button to the drawable's pixel dimensions.
		Bitmap bitmap_round = BitmapFactory.decodeResource(getResources(), R.drawable.round_not_check);
		// imageViews holds every banner item twice (a single one three times), so half its size,
		// rounded down, is the real item count and gives one dot per item.
		for (int i = 0; i < imageViews.size() / 2; i++) {
			Button bt_round = new Button(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bitmap_round.getWidth(), bitmap_round.getHeight());
			bt_round.setLayoutParams(params);
			if (i == 0) {
				bt_round.setBackgroundResource(R.drawable.round_check);
			} else {
				bt_round.setBackgroundResource(R.drawable.round_not_check);
			}
			ll_round.addView(bt_round);

		}
		// Tracking starts at the first dot, which matches the starting page imageViews.size() *
		// 50, because that page maps to item 0.
		mPreSelectedBt = (Button) ll_round.getChildAt(0);
	}

	public void LoadDatas() {
		Title.add("色彩");
		Title.add("设计");
		// For role 2 the grid has six entries in this order: 色彩, 设计, 价目表, 美发学堂, 计时器, 业绩账本. Any
		// other role gets four.
		if (myRole == 2) {
			Title.add("价目表");
			Title.add("美发学堂");
		}
		Title.add("计时器");
		Title.add("业绩账本");
		Icon.add(R.drawable.colors);
		Icon.add(R.drawable.design);
		// Asks for the role again rather than using myRole. The result must match the check above
		// so that Title and Icon keep the same length.
		if (ManyTools.whichRole(MainToolsActivity.this) == 2) {
			Icon.add(R.drawable.prices);
			Icon.add(R.drawable.hairschool);
		}

		Icon.add(R.drawable.timer);
		Icon.add(R.drawable.recordbook);

	}

	private void PreInit() {

		LoadDatas();
		helper = new ToolsHelper();
		// The dialog returned here stays up until LoadData.onPostExecute dismisses it.
		dialog =helper.showDialog_my(MainToolsActivity.this);
		titlePager = (ViewPager) findViewById(R.id.dialog_classifyPager);
		ll_round = (LinearLayout) findViewById(R.id.add_little);
		// Brought in front of its siblings so the dots draw over the banner pager.
		ll_round.bringToFront();
		view = findViewById(R.id.title);
		iv_backImageView = (ImageView) findViewById(R.id.iv_priceback);
		iv_backImageView.setVisibility(View.GONE);
		tv_titleTextView = (TextView) findViewById(R.id.common_top);
		tv_titleTextView.setText("工具");
		gv_detail = (GridView) findViewById(R.id.gridview);
		adapter = new ImageAdapter(Icon, MainToolsActivity.this, Title);
		gv_detail.setAdapter(adapter);
		gv_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();

				// 非技师时依次落到后面的分支
				switch (arg2) {
				// Positions 0 and 1 are the same for every role. For a role other than 2,
				// positions 2 and 3 (计时器, 业绩账本) fall through cases 2, 3 and 6 to the toast and
				// return without starting anything. For role 2 they open the price list and the
				// school screen, and positions 4 and 5 reach default.
				case 0:
					intent.setClass(MainToolsActivity.this, ColorActivity.class);
					break;
				case 1:
					intent.setClass(MainToolsActivity.this, SignActivity.class);
					break;
				case 2:
					if (myRole==2) {
						intent.setClass(MainToolsActivity.this, PriceActivity.class);
						break;
					}
				case 3:
					if (myRole==2) {
						// FromWhere = 2 is handed to TechTraningActivity in the extras.
						Bundle bundle = new Bundle();
						bundle.putInt("FromWhere", 2);
						intent.putExtras(bundle);
						intent.setClass(MainToolsActivity.this, TechTraningActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						break;
					}
				case 6:
					if (myRole==2) {
						intent.setClass(MainToolsActivity.this, PriceActivity.class);
					}else {
						Toast.makeText(MainToolsActivity.this, "程序猿疯狂编程中，敬请期待...", Toast.LENGTH_SHORT).show();
						return;
					}

					break;
				default:
					Toast.makeText(MainToolsActivity.this, "程序猿疯狂编程中，敬请期待...", Toast.LENGTH_SHORT).show();
					return;
				}
				// Reached only after a break, because every toast path returns first.
				startActivity(intent);
			}
		});

	}

	/**
	 * Grid adapter over the shared Title and Icon lists.
	 */
	class ImageAdapter extends BaseAdapter {

		private ArrayList<String> title;
		private ArrayList<Integer> Icon;
		private Context context;
		private LayoutInflater inflater;
		private ViewHolder holder;

		public ImageAdapter(ArrayList<Integer> Icon, Context context, ArrayList<String> Title) {
			this.Icon = Icon;
			this.title = Title;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return Icon.size();
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = inflater.inflate(R.layout.tools_item, null);
				holder.name = (TextView) arg1.findViewById(R.id.tv_detail);
				holder.iv_icon = (ImageView) arg1.findViewById(R.id.iv_ico);
				holder.name.setText(title.get(arg0));
				holder.iv_icon.setImageResource(Icon.get(arg0));
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				// Each cell is half the display width wide, with its height taken from its
				// content.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(wm.getDefaultDisplay().getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
				arg1.setLayoutParams(params);
				arg1.setTag(holder);

			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			return arg1;
		}

	}

	public final class ViewHolder {
		public ImageView iv_icon;
		public TextView name;
	}

	/**
	 * Fetches the advert list on a worker thread and builds the banner on the UI thread in
	 * onPostExecute.
	 */
	private class LoadData extends AsyncTask<Void, Void, ArrayList<FamilyItemInfo>> {
		private final static String TAG = "LoadData";
		private static final String RESULT_TAG = "LoadDataRESULT";
		private Context context;

		LoadData(Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<FamilyItemInfo> doInBackground(Void... arg0) {

			// The request carries only the token parameter.
			Map<String, String> item = new HashMap<String, String>();

			item.put("token", Constants.token);
			String JsonString = HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap.get("URL_advert_info"), item);
			String getUrl = AllUrlUtil.URLMap.get("URL_training_info") + "?" + "token=" + Constants.token;

			Log.i(TAG, String.valueOf(JsonString));
			// A null or empty response yields null, which onPostExecute reports with the network
			// toast.
			if (JsonString == null || "".equals(JsonString)) {
				return null;
			} else {
				return JsonTools.getTraining(JsonString);
			}
		}

		@Override
		protected void onPostExecute(ArrayList<FamilyItemInfo> result) {

			// Dismissed first so the dialog closes on success, failure and empty results alike.
			dialog.dismiss();
			// 获取到Json数据
			if (result != null) {

				if (result.size() > 0) {
					datas.clear();
					datas.addAll(result);
					int advertCount = datas.size();
					if (count == 0) {
						// The data is added twice, so with 3 items imageViews and imageUrl each
						// hold 6 entries. add_round and onPageSelected divide by 2 on that basis.
						// A single item is added three times: the pager holds three pages at once,
						// and each needs a view of its own.
						for (int i = 0; i < advertCount; i++) {
							ImageView imageView = new ImageView(MainToolsActivity.this);
							imageView.setClickable(true);
							loader.showImage(datas.get(i).getJob(), imageView);
							imageViews.add(imageView);
							imageUrl.add(datas.get(i).getMotto());
						}
						// Second pass: running to max(advertCount, 2) with i % advertCount re-adds
						// advert 0 twice when there is one advert. With 3 adverts it re-adds
						// indices 0, 1 and 2.
						for (int i = 0; i < Math.max(advertCount, 2); i++) {
							ImageView imageView = new ImageView(MainToolsActivity.this);
							imageView.setClickable(true);
							loader.showImage(datas.get(i % advertCount).getJob(), imageView);
							imageViews.add(imageView);
							imageUrl.add(datas.get(i % advertCount).getMotto());
						}

					}
				}
				// no advert, no banner
				if (imageViews.size() == 0) {
					return;
				}
				// 再嵌套一层数组
				mImageViews = new ImageView[2][];
				// Both rows get the same view objects as imageViews, so either row yields
				// imageViews[position % size].
				mImageViews[0] = new ImageView[imageViews.size()];
				mImageViews[1] = new ImageView[imageViews.size()];
				for (int i = 0; i < mImageViews.length; i++) {
					for (int j = 0; j < mImageViews[i].length; j++) {
						mImageViews[i][j] = imageViews.get(j);
					}
				}
				add_round(); // 填充圆圈
				if (count == 0) {
					// With 3 adverts imageViews has 6 views, so the pager starts at page 300,
					// which maps to imageViews[0] and dot 300 % 3 = 0.
					titlePager.setAdapter(new MyAdapter());
					currentItem = imageViews.size() * 50; // 设置一个数值，以使其可以来回循环滚动
					// support-v4 r7 keeps the shown pages through a jump of more than one page, and
					// the page it jumps to would take one of their views: walk there a page at a time
					for (int i = 1; i <= currentItem; i++) {
						titlePager.setCurrentItem(i);
					}
					titlePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int arg0) {
							// 下面两句主要是让选中的bt置为被选中效果
							if (mPreSelectedBt != null) {
								mPreSelectedBt.setBackgroundResource(R.drawable.round_not_check);
							}
							// The dot index is the page modulo the real item count. With 6 views,
							// page 304 selects dot 1 and shows imageViews[4], the second copy of
							// advert 1.
							Button bt_current = (Button) ll_round.getChildAt(arg0 % (imageViews.size() / 2));
							bt_current.setBackgroundResource(R.drawable.round_check);
							mPreSelectedBt = bt_current;
							// Keeps the timer advancing from the page the user swiped to.
							currentItem = arg0;

						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}

					});
				}
				// An earlier task is cancelled so that only the new one drives the pager.
				timer = new Timer(true);
				if (task != null) {
					task.cancel();
				}
				task = new MyTimerTask();
				timer.schedule(task, 1000, 3000);
				super.onPostExecute(result);

			} else {
				ShowToastUtil.showToast(MainToolsActivity.this, "请设置您的网络连接");
				return;
			}

		}

	}

	/**
	 * Pager adapter with Integer.MAX_VALUE pages. Each position maps onto imageViews modulo its
	 * size, so the banner can keep scrolling forward.
	 */
	public class MyAdapter extends PagerAdapter {
		private int count = imageViews.size();
		private int current = 0;

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Removes the same view that instantiateItem added for this position.
			if (imageViews.size() == 1) {
				((ViewPager) container).removeView(mImageViews[position / imageViews.size() % 2][0]);
			} else {
				((ViewPager) container).removeView(mImageViews[position / imageViews.size() % 2][position % imageViews.size()]);

			}

		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (imageViews.size() == 1) {
				return mImageViews[position / imageViews.size() % 2][0];
			} else {
				((ViewPager) container).addView(mImageViews[position / imageViews.size() % 2][position % imageViews.size()], 0);

				// This is the same object that instantiateItem adds and returns, since both rows
				// of mImageViews hold the views of imageViews. The listener is set again each time
				// the page is created.
				final ImageView imageView = imageViews.get(position % imageViews.size());
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Roles other than 0 and 1 open online payment. Roles 0 and 1 switch the
						// HomeActivity group to PersonalActivityMe.
						if (ManyTools.whichRole(MainToolsActivity.this) != 1 && ManyTools.whichRole(MainToolsActivity.this) != 0) {
							Intent intent = new Intent();
							intent.setClass(MainToolsActivity.this, OnlinePayActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} else {
							ActivityGroup activityGroup = ActivityManager.getInstance().getActivityGroup();
							((HomeActivity) activityGroup).launchActivity(PersonalActivityMe.class, new Bundle());
						}
					}

				});
				return mImageViews[position / imageViews.size() % 2][position % imageViews.size()];
			}
		}
	}

	// 切换当前显示的图片
	class MyTimerTask extends TimerTask {

		/**
		 * Runs on the Timer's background thread, so it only posts the page change.
		 */
		@Override
		public void run() {
			handler1.post(new Runnable() {
				@Override
				public void run() {
					// Moves one page forward from the current position. With MAX_VALUE pages there
					// is room for a very large number of steps.
					currentItem++;
					System.out.println("currentItem: " + currentItem);

					titlePager.setCurrentItem(currentItem);
				}
			});
		}
	}
}
