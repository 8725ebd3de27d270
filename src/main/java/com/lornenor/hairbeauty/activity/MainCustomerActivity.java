/*
 * Shows the customer home screen: a headline that either invites the user to import customers or
 * counts up to the stored total price, plus a grid of tool cells. onCreate loads data through
 * ContainDatas and builds the views in PreInit. onResume reads the total each time the screen
 * returns. When the total is non-zero, it starts a Timer whose MyTimerTask posts ticks through
 * handler1, raising recLen one decimal place at a time. Taps on the header area open either adding
 * or classifying customers, depending on whether the total is zero; grid taps are routed by
 * position.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.ContainDatas;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainCustomerActivity extends BaseActivity {

	private TextView tv_first, tv_second;
	private RelativeLayout rl_content;
	private ImageView iv_backImageView;
	private TextView tv_titleTextView;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that initializes
	 * the class; MyTimerTask uses it to move text updates off the Timer thread.
	 */
	private static Handler handler1 = new Handler();
	private int totalprice;
	private Timer timer;
	private TimerTask task;
	/**
	 * Decimal place currently being counted: each tick adds 10 to the power weishu to recLen.
	 */
	private int weishu = 0;
	/**
	 * Value shown while counting; it is -1 after the count finishes and is set back to 0 on the
	 * next onResume.
	 */
	private int recLen = 0;
	private ArrayList<String> Title = new ArrayList<String>();
	private ArrayList<Integer> Icon = new ArrayList<Integer>();
	private GridView gv_detail;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_customer_activity);
		ContainDatas.getWholeDatasFromFile(this);
		PreInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		totalprice = ContainDatas.getPrice(MainCustomerActivity.this);
		if (totalprice == 0) {
			tv_first.setText("导入顾客");
			tv_first.setTextSize(getResources().getDimension(R.dimen.bigText));
			tv_second.setText("马上管理，马上赚钱");
			tv_second.setTextSize(getResources().getDimension(R.dimen.smallText));
		} else {
			// Start the count from the highest place: a total of 1020 gives weishu 3, so the first
			// tick adds 1000.
			recLen = 0;
			weishu = String.valueOf(totalprice).length() - 1;
			// A new timer is made only when none is running; if one is still counting, it carries
			// on from the reset recLen and weishu.
			if (timer == null) {
				if (task != null) {
					task.cancel();
				}
				timer = new Timer(true);
				task = new MyTimerTask();
				// Ticks every 100 ms, after a first delay of 100 ms, on a daemon thread.
				timer.scheduleAtFixedRate(task, 100, 100);
			}
			tv_first.setText("共有顾客" + ContainDatas.getTotalCustomers() + "人，总价值");
			tv_first.setTextSize(getResources().getDimension(R.dimen.smallText));
			tv_second.setTextSize(getResources().getDimension(R.dimen.bigText));
		}
		// This listener is registered again on every resume; it reads the totalprice field at
		// click time, as does the rl_content listener set in PreInit.
		tv_first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (totalprice == 0) {
					Intent intent = new Intent();
					intent.setClass(MainCustomerActivity.this, AddCustomerActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("FromWhere", 0);
					intent.setClass(MainCustomerActivity.this, CustomerClassifyActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Fills the parallel Title and Icon lists that the grid adapter reads by position; it appends,
	 * so it runs once, from PreInit, before the adapter is built.
	 */
	public void LoadDatas() {
		Title.add("顾客分类");
		Title.add("短信定制");
		Title.add("客情分析");
		Icon.add(R.drawable.cusfile);
		Icon.add(R.drawable.messagemade);
		Icon.add(R.drawable.analysis);
	}

	class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Integer> dra;
		private ArrayList<String> title;
		private Context context;
		private ViewHolder holder;

		public ImageAdapter(ArrayList<Integer> icons, Context context, ArrayList<String> titles) {
			this.dra = icons;
			this.title = titles;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The item count follows the icon list, so Title needs at least as many entries.
			return dra.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 自定义视图  
			if (convertView == null) {
				// Text, icon and a square size of one third of the display width are set only when
				// a new cell is inflated; a recycled view is returned unchanged and its holder is
				// taken back from the tag.
				holder = new ViewHolder();
				// 获取组件布局  
				convertView = inflater.inflate(R.layout.tools_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_detail);
				holder.rl_item = (ImageView) convertView.findViewById(R.id.iv_ico);
				holder.name.setText(title.get(position));
				holder.rl_item.setImageResource(dra.get(position));
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(wm.getDefaultDisplay().getWidth() / 3,
						wm.getDefaultDisplay().getWidth() / 3);
				convertView.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
	}

	/**
	 * Holds the label and icon views of one tools_item cell, stored as that cell's tag.
	 */
	public final class ViewHolder {
		public TextView name;
		public ImageView rl_item;
	}

	/**
	 * Loads the grid data first, then finds views and wires the three click routes; it must run
	 * after setContentView because it looks views up in that layout.
	 */
	private void PreInit() {
		LoadDatas();
		tv_first = (TextView) findViewById(R.id.add_customer);
		tv_second = (TextView) findViewById(R.id.detail);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		rl_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (totalprice == 0) {
					Intent intent = new Intent();
					intent.setClass(MainCustomerActivity.this, AddCustomerActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("FromWhere", 0);
					intent.setClass(MainCustomerActivity.this, CustomerClassifyActivity.class);
					startActivity(intent);
				}
			}
		});
		iv_backImageView = (ImageView) findViewById(R.id.iv_priceback);
		iv_backImageView.setVisibility(View.GONE);
		tv_titleTextView = (TextView) findViewById(R.id.common_top);
		tv_titleTextView.setText("顾客");
		gv_detail = (GridView) findViewById(R.id.gridview);
		adapter = new ImageAdapter(Icon, MainCustomerActivity.this, Title);
		gv_detail.setAdapter(adapter);
		gv_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Position 0 opens classification and 1 opens SMS setup; any other position, such
				// as the analysis cell at 2, shows a toast and returns before startActivity.
				switch (position) {
				case 0:
					intent.putExtra("FromWhere", 0);
					intent.setClass(MainCustomerActivity.this, CustomerClassifyActivity.class);
					break;

				case 1:
					intent.setClass(MainCustomerActivity.this, MainSMSCustomActivity.class);
					break;

				default:
					Toast.makeText(MainCustomerActivity.this, "程序猿疯狂编程中，敬请期待...", Toast.LENGTH_SHORT).show();
					return;
				}
				startActivity(intent);
			}

		});
	}

	class MyTimerTask extends TimerTask {
		/**
		 * Runs on the Timer's thread, so each tick's work is posted to handler1.
		 */
		public void run() {
			handler1.post(new Runnable() {
				public void run() {
					// For a total of 1020, the ticks give 1000, then 1010, then 1020.
					recLen = recLen + (int) Math.pow(10, weishu);
					try {
						if (recLen != 0) {
							tv_second.setText("￥" + recLen + "/年");
						}
						// 当前位数字与总价一致时，转到下一位继续累加
						String s = String.valueOf(totalprice);
						String y = String.valueOf(recLen);
						// b and c are the digits at place weishu in the total and in recLen; when
						// they match, counting moves to the next lower non-zero place. For 1020
						// after 1000, both digits are 1, so weishu drops to 2; the 0 then skips it
						// to 1, and later ticks add 10.
						int b = Integer.parseInt(s.substring(s.length() - weishu - 1, s.length() - weishu));
						int c = Integer.parseInt(y.substring(y.length() - weishu - 1, y.length() - weishu));

						if (b == c) {
							weishu = weishu - 1;
							// the lower places of recLen are 0, so a 0 of the total (1020) is right already
							while (weishu > 0 && s.charAt(s.length() - weishu - 1) == '0') {
								weishu = weishu - 1;
							}
						}
					} catch (Exception e) {
						// Any parsing or index failure restarts the count from zero at the highest
						// place.
						recLen = 0;
						weishu = String.valueOf(totalprice).length() - 1;
					}
					// Reaching or passing the total stops and drops the timer so the next onResume
					// can build a new one; recLen -1 marks the count as finished.
					if (recLen == totalprice || recLen > totalprice) {
						if (timer != null) {
							timer.cancel();
						}
						timer = null;
						weishu = 0;
						recLen = -1;
					}
				}
			});
		}
	}
}
