/*
 * Fetches a list of items from the server and shows up to five of them as an auto-advancing image
 * carousel with dot indicators, and the rest in a pull-to-refresh list. The FromWhere extra picks
 * both the title texts and which endpoint LoadData calls. Every load, at start or on either pull,
 * runs LoadData, whose onPostExecute fills datas, builds the carousel, restarts the Timer and
 * attaches the pager adapter. MyTimerTask advances currentItem on the timer thread and posts the
 * page change through handler1; onStop cancels the timer and onRestart starts a new one. Tapping a
 * carousel image or a list row opens TechTraningWebActivity with that item's link and the same
 * FromWhere.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.adapter.TechTrainningAdapter;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class TechTraningActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private LinearLayout ll_round;
	ScheduledFuture future1;
	Button mPreSelectedBt; // 临时变量用来保存之前选中的button

	private ScheduledExecutorService scheduledExecutorService;
	private ViewPager titlePager;
	private ListView lv_tran;
	private ArrayList<FamilyItemInfo> datas = new ArrayList<FamilyItemInfo>();
	private PullToRefreshView pullToRefreshView;
	private TechTrainningAdapter adapter;
	private ToolsHelper helper;
	private Dialog dialog;
	private boolean isLoading;
	private com.lornenor.hairbeauty.util.DuanImageUtils loader = new DuanImageUtils();
	/**
	 * Screen code taken from the launching Intent: 0 and 2 load training data and any other value
	 * loads the dynamic feed, while 0, 1 and other values also choose the title texts in Init.
	 */
	private int FromWhere;
	private TextView tv_imagetitle;
	/**
	 * Index of the carousel page shown; MyTimerTask advances it with wrap-around on the timer
	 * thread, and the posted Runnable reads it when it runs.
	 */
	private int currentItem = 0;
	/**
	 * Static handlers are created when the class initialises, so they post to the looper of the
	 * thread that loads the class; handler1 carries the timer's page changes.
	 */
	private static Handler handler1 = new Handler();
	private static Handler handler = new Handler();

	// 存放图片
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	// 存放url
	private ArrayList<String> imageUrl = new ArrayList<String >();
	// 计时器
	private Timer timer;
	/**
	 * Only one TimerTask is kept; each restart cancels the previous one before scheduling a new
	 * task on a freshly created timer.
	 */
	private TimerTask task;
	// 第几次下拉
	private int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tech_traning_activity);
		// Init must run before the load so that FromWhere, the views and the dialog exist when
		// LoadData reads and uses them.
		Init();
		new LoadData(this).execute();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		// onStop cancelled the timer, and a cancelled java.util.Timer cannot schedule again, so a
		// new daemon timer is made; nothing is scheduled if no carousel images were built yet.
		if (imageViews.size() > 0) {
			timer = new Timer(true);
			if (task != null) {
				task.cancel();
			}
			task = new MyTimerTask();
			// First page change after 1 s, then one every 3 s.
			timer.schedule(task, 1000, 3000);
		}
		super.onRestart();
	}
	// 当Activity不可见的时候停止切换
	@Override
	protected void onStop() {
		super.onStop();
		// timer stays null until the first completed load or restart.
		if (timer != null) {
			timer.cancel();
		}
	}
	public void Init() {
		Intent intent = getIntent();
		// Requires the launching Intent to carry extras with FromWhere; without them getExtras()
		// returns null and this line throws. TranActivity passes 0 or 1.
		FromWhere = intent.getExtras().getInt("FromWhere");
		tv_imagetitle = (TextView) findViewById(R.id.textView1);
		
		// 0 gives the training titles, 1 the industry-news titles, and any other value the school
		// titles with the same image caption as 0.
		if (FromWhere == 0) {
			PreInit("技术培训");
			tv_imagetitle.setText("置顶课程");
		}else if (FromWhere == 1) {
			PreInit("行业动态");
			tv_imagetitle.setText("置顶动态");
		}else {
			PreInit("美发学堂");
			tv_imagetitle.setText("置顶课程");
		}
		
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.tran_pullTorefresh);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		lv_tran = (ListView) findViewById(R.id.lv_tran);
		titlePager = (ViewPager) findViewById(R.id.dialog_classifyPager);
		ll_round = (LinearLayout) findViewById(R.id.add_little);
		// 让小圆点显示在轮播图上方
		ll_round.bringToFront();
		// Dots are added once, before any data arrives, so there are five of them however many
		// carousel images a load produces.
		add_round();

		helper = new ToolsHelper();
		// Keeps the progress dialog from ToolsHelper so that each LoadData completion can dismiss
		// it.
		dialog = helper.showDialog_my(this);
	}

	// 创建小圆点
	public void add_round() {
		// Each dot button is sized to this bitmap's pixel width and height; the bitmap serves only
		// to supply those dimensions.
		Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.round_not_check);
		// Five dots, matching the carousel's cap of five images.
		for (int i = 0; i < 5; i++) {
			Button bt = new Button(this);
			// 创建android.view.ViewGroup包中的LayoutParams
			ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(mbitmap.getWidth(), mbitmap.getHeight());
			bt.setLayoutParams(layoutparams);
			bt.setBackgroundResource(R.drawable.round_not_check);// 设置每个按钮的背景为默认圆点
			ll_round.addView(bt);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Both header and footer refresh reload the full list; the carousel is built once, by the
		// first load that succeeds.
		count ++;
		new LoadData(this).execute();
		// Marked as loading after execute returns; onPostExecute clears the flag on the UI thread,
		// which cannot happen before this line finishes.
		isLoading = true;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		count ++;
		new LoadData(this).execute();
		isLoading = true;
	}

	/**
	 * Pager adapter over the prebuilt imageViews list: each page is the stored ImageView itself,
	 * so isViewFromObject compares identity, and no page state is saved or restored.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(imageViews.get(position));

			// The listener is reattached each time the page is instantiated; position indexes
			// imageUrl in step with imageViews, so a tap opens that image's link.
			imageViews.get(position).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("Url", imageUrl.get(position));
					bundle.putInt("FromWhere", FromWhere);
					intent.putExtras(bundle);
					intent.setClass(TechTraningActivity.this,TechTraningWebActivity.class);
					// SINGLE_TOP reuses the web screen only if it is already on top of the task,
					// instead of stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			});
			return imageViews.get(position);
		}

		/**
		 * Removes the page view from the pager; the ImageView stays in imageViews and is added
		 * back when the page is instantiated again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	// 用来请求数据
	private class LoadData extends AsyncTask<Void, Void, ArrayList<FamilyItemInfo>> {
		
		private static final String TAG = "LoadData";
		private static final String RESULT_TAG = "LoadDataRESULT";

		private Context context;

		LoadData(Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<FamilyItemInfo> doInBackground(Void... arg0) {			
			// The token is sent as the single request parameter to either endpoint.
			Map<String, String> data = new HashMap<String, String>();
			data.put("token", Constants.token);
			String jsonString;
			// Codes 0 and 2 share the training endpoint; 1 and every other code use the
			// dynamic-info endpoint.
			if (FromWhere == 0 || FromWhere == 2) {
				jsonString = HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap.get("URL_training_info"),
						data);
				String url = AllUrlUtil.URLMap.get("URL_training_info")+"?token="+Constants.token;
			}else {
				jsonString = HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap.get("URL_dynamic_info"),
						data);
				String url = AllUrlUtil.URLMap.get("URL_dynamic_info")+"?token="+Constants.token;

			}
			Log.i(TAG, jsonString);
			// A null or empty reply becomes a null result, which onPostExecute reports as a
			// network problem; a parsed but empty list takes the non-null branch instead.
			if (jsonString == null || "".equals(jsonString)) {
				return null;
			} else {
				// 解析JSON
				return JsonTools.getTraining(jsonString);
			}
		}

		@Override
		protected void onPostExecute(ArrayList<FamilyItemInfo> result) {			
			// Runs on the UI thread, so it can touch the views and the fields shared with the
			// refresh callbacks directly.
			isLoading = false;
			// On failure the previous list and carousel stay as they were, the dialog is dismissed
			// and the pull ends.
			pullToRefreshView.onFooterRefreshComplete();
			// Both completion calls run whichever kind of pull started the load, since one
			// LoadData class serves header and footer.
			pullToRefreshView.onHeaderRefreshComplete();
			if (result == null) {
				ShowToastUtil.showToast(TechTraningActivity.this, "请设置您的网络连接");
				dialog.dismiss();
			} else {
				// An empty list leaves datas, the list and the carousel unchanged but still
				// restarts the timer below.
				if (result.size() > 0) {
					// datas is cleared and refilled in place rather than replaced, because the
					// adapter built on the first load holds this same list and is refreshed with
					// notifyDataSetChanged.
					datas.clear();
					datas.addAll(result);
					// Rows map straight to datas positions because the carousel items are removed
					// from datas below, before the adapter sees them.
					lv_tran.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("Url", datas.get(position).getMotto());
							bundle.putInt("FromWhere", FromWhere);
							intent.putExtras(bundle);
							intent.setClass(TechTraningActivity.this,TechTraningWebActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					});
					//最多为5个
					int num = datas.size();
					if (num > 5) {
						num = 5;
					}
					
					
					//置顶	
					if (imageViews.isEmpty()) {
						for (int i = 0; i < num; i++) {						
							ImageView image = new ImageView(TechTraningActivity.this);
							image.setClickable(true);
							// getJob() is handed to the image loader and getMotto() is kept as the
							// link; adding to imageViews and imageUrl together keeps their indices
							// aligned for MyAdapter.
							loader.showImage(datas.get(i).getJob(), image);
							imageViews.add(image);
							imageUrl.add(datas.get(i).getMotto());
						}
					}
					
					/**
					 * 循环删除操作，先把前五个删除
					 * 
					 */
					for (int i = 0; i < num; i++) {
						// Removes index 0, num times, so the first num items are dropped even on
						// loads where the carousel was not rebuilt.
						datas.remove(0);
					}
					// 设置适配器
					if (adapter == null) {
						adapter = new TechTrainningAdapter(TechTraningActivity.this, datas);
						lv_tran.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				//置顶启动
				timer = new Timer(true);
				if (task != null) {
					task.cancel();
				}
				task = new MyTimerTask();
				timer.schedule(task, 1000, 3000);
				// The pager adapter and page listener are attached once; imageViews is not rebuilt
				// afterwards, so the adapter's count stays valid.
				if (titlePager.getAdapter() == null) {
					titlePager.setAdapter(new MyAdapter());				
					titlePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrollStateChanged(int state) {
							
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageSelected(int position) {
							// Resets the previously highlighted dot, then marks the dot at the new
							// page's index; with at most five pages, position stays within the
							// five dots.
							if (mPreSelectedBt != null) {
								mPreSelectedBt.setBackgroundResource(R.drawable.round_not_check);
							}
							Button currentBt = (Button) ll_round.getChildAt(position);
							currentBt.setBackgroundResource(R.drawable.round_check);
							mPreSelectedBt = currentBt;
						}
					});
				}
				// Dismisses the progress dialog on success as well as on the null-result path
				// above.
				dialog.dismiss();
				super.onPostExecute(result);
			}
		}

	}

	 /**
	  * Runs on the Timer's background thread: it only computes the next index and hands
	  * setCurrentItem to handler1 rather than touching the pager itself. Example with 3 images: 0
	  * to 1 to 2 to 0. The size check avoids a modulo by zero before any images exist.
	  */
	 class MyTimerTask extends TimerTask {

	        @Override
	        public void run() {
	        	if (imageViews.size() == 0) {
	        		return;
	        	}
	        	currentItem = (currentItem+1)%imageViews.size();
	            handler1.post(new Runnable() {

					@Override
					public void run() {
						System.out.println("currentItem: " + currentItem);
			            titlePager.setCurrentItem(currentItem);
					}
	            	
				});
	            
	        	
	        }

	    };

	/**
	 * Same wrap-around step as MyTimerTask, but run directly on the calling thread under a lock on
	 * titlePager and with no empty check, so imageViews must be non-empty when it runs.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (titlePager) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1) % imageViews.size();
				titlePager.setCurrentItem(currentItem);
			}

		}

	}
}
