/*
 * Shows a satisfaction screen for one family item passed in the launching Intent, and lets the
 * user submit one of three ratings to a server. onCreate reads the item and its position, init
 * binds the views and shows the rating panel, and listener wires two tabs, three rating buttons
 * and a back icon. Each rating click compares the current time with a per-position time kept
 * through SPHelper. It then either warns the user or calls postData2Server, which stores the new
 * time, shows a progress dialog and posts the rating. The second tab hides the rating panel and
 * shows a fragment in a frame layout instead.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.bean.SatisfactionItemInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowDialogUtil;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSatisfactionActivity extends BaseActivity {

	private TextView personal_statistics;
	private TextView user_comment;
	private Button very_image;
	private Button general_image;
	private Button not_image;
	private TextView very_num1;
	private TextView general_num1;
	private TextView not_num1;
	private Button very_image1;
	private Button general_image1;
	private Button not_image1;
	private TextView percent;
	/**
	 * Read from the "familyInfo" Intent extra in onCreate; its user, avatar, alias, job and
	 * percent feed the request and the header views.
	 */
	private FamilyItemInfo familyItemInfo;
	private LinearLayout satisfaction1;
	private ImageView iv_ranking_back;
	private ImageView imageView2;
	private TextView store_name;
	private TextView store_slogan;
	private DuanImageUtils loader;
	private ToolsHelper helper = new ToolsHelper();// 在类中创建helper实例

	/**
	 * Prefixes the SPHelper key, so each position keeps its own last-rating time; for example,
	 * position 3 uses the key "3LastClickTime".
	 */
	private int position;// 创建整型变量，接收position位置
	private String lastClickTime;// 最近一次点击控件的时间
	FragmentTransaction t;
	/**
	 * Created with no Looper, so it is bound to the thread that builds the activity. When what is
	 * 5, it parses the "jsonString" bundle entry into satisfactionItemInfo and passes it to
	 * updateUI; any other what value is ignored.
	 */
	private Handler handler = new Handler() {// 创建handler对象
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;// 将message对象的what值赋给变量
			String jsonString = msg.getData().getString("jsonString");// 读取handler传递过来的信息
			switch (what) {// 根据what值进行分支
			case 5:
				Log.i("Detail", jsonString + what);
				satisfactionItemInfo = JsonTools
						.getSatisfactionInfo(jsonString);
				updateUI(satisfactionItemInfo);
				break;
			default:
				break;
			}
		};
	};

	private SatisfactionItemInfo satisfactionItemInfo;
	private Dialog dialog;

	private FrameLayout ff_layout;

	/**
	 * Cancels the progress dialog, then writes counts with the suffix "人" and percentages with "%"
	 * into the second row of buttons; for example, a most-count of 12 shows "12人".
	 */
	private void updateUI(SatisfactionItemInfo info) {
		dialog.cancel();
		very_num1.setText(info.getMost_count() + "人");
		general_num1.setText(info.getMore_count() + "人");
		not_num1.setText(info.getLess_count() + "人");
		very_image1.setText(info.getPer_most_count() + "%");
		general_image1.setText(info.getPer_more_count() + "%");
		not_image1.setText(info.getPer_less_count() + "%");
	}

	/**
	 * Built on the first personal-statistics click only and then reused, so its arguments are
	 * fixed at that time.
	 */
	SatisfyFragment typeFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postsatisfaction_activity);
		familyItemInfo = (FamilyItemInfo) getIntent().getSerializableExtra(
				"familyInfo");
		// Falls back to 0 when the extra is absent, so such screens share the key
		// "0LastClickTime".
		position = getIntent().getIntExtra("position", 0);
		init();

		listener();
	}

	private void listener() {
		// Selects the comment tab, shows the rating panel and hides both the fragment container
		// and the percent text.
		user_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user_comment.setSelected(true);
				user_comment.setTextColor(getResources().getColor(R.color.white));
				personal_statistics.setTextColor(getResources().getColor(
						R.color.bigred));
				personal_statistics.setSelected(false);

				satisfaction1.setVisibility(View.VISIBLE);
				ff_layout.setVisibility(View.GONE);
				percent.setVisibility(View.INVISIBLE);
				setLogo();
			}
		});

		personal_statistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTouxiang(familyItemInfo.getAvatar(),
						familyItemInfo.getAlias(), familyItemInfo.getJob(),
						familyItemInfo.getPercent_count() + "%");
				user_comment.setSelected(false);
				personal_statistics.setSelected(true);
				personal_statistics.setTextColor(getResources().getColor(
						R.color.white));
				user_comment.setTextColor(getResources().getColor(
						R.color.bigred));
				satisfaction1.setVisibility(View.GONE);
				ff_layout.setVisibility(View.VISIBLE);

				Bundle bundle = new Bundle();
				bundle.putSerializable("familyInfo", familyItemInfo);
				// Each click opens a new transaction that replaces whatever is in fl_color with
				// the one cached fragment.
				t = getSupportFragmentManager()
						.beginTransaction();
				if (typeFrag == null) {
					typeFrag = new SatisfyFragment();
					typeFrag.setArguments(bundle);
				}
				t.replace(R.id.fl_color, typeFrag);// 将Fragment的内容设置在指定布局
				t.commit();
			}
		});

		very_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the last submit time for this position, or the fixed default string when
				// none has been stored yet.
				lastClickTime=SPHelper.getInstance(PostSatisfactionActivity.this)
						.getString(String.valueOf(position) + "LastClickTime",
						"2013-12-17 12:00:00");
				String time1 = getDate();
				// The result is the number of minutes from the stored time to now; for example,
				// 10:00:00 stored and 10:03:30 now gives 210000 ms / 60000 = 3 after truncation,
				// which is below 5, so the warning is shown.
				int distance1 = getDistance1(time1,
						lastClickTime);

				// 如果相邻两次点击的时间间隔小于5分钟
				if (distance1 < 5) {
					// 弹出提示Dialog
					ShowDialogUtil.showTishiDia(PostSatisfactionActivity.this,
							"两次评价的时间间隔不能小于5分钟");
				} else {
					// Posts 0 as the satisfaction value; the other two buttons post 1 and 2.
					postData2Server(0);
				}
			}
		});

		general_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastClickTime=SPHelper.getInstance(PostSatisfactionActivity.this)
						.getString(String.valueOf(position) + "LastClickTime",
						"2013-12-17 12:00:00");
				String time1 = getDate();
				int distance1 = getDistance1(time1,
						lastClickTime);

				// 如果相邻两次点击的时间间隔小于5分钟
				if (distance1 < 5) {
					// 弹出提示Dialog
					ShowDialogUtil.showTishiDia(PostSatisfactionActivity.this,
							"两次评价的时间间隔不能小于5分钟");
				} else {
					postData2Server(1);
				}
			}
		});

		not_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastClickTime=SPHelper.getInstance(PostSatisfactionActivity.this)
						.getString(String.valueOf(position) + "LastClickTime",
						"2013-12-17 12:00:00");
				String time1 = getDate();
				int distance1 = getDistance1(time1,
						lastClickTime);

				// 如果相邻两次点击的时间间隔小于5分钟
				if (distance1 < 5) {
					// 弹出提示Dialog
					ShowDialogUtil.showTishiDia(PostSatisfactionActivity.this,
							"两次评价的时间间隔不能小于5分钟");
				} else {
					postData2Server(2);
				}
			}
		});

		iv_ranking_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Fills the header image, name, slogan and percent text from familyItemInfo.
	 */
	protected void updateLogo() {
		loader.showImage(familyItemInfo.getAvatar(), imageView2);
		store_name.setText(familyItemInfo.getAlias());
		store_slogan.setText(familyItemInfo.getJob());
		percent.setText(familyItemInfo.getPercent_count() + "%");
	}

	private void init() {
		personal_statistics = (TextView) findViewById(R.id.personal_statistics);
		user_comment = (TextView) findViewById(R.id.user_comment);
		very_image = (Button) findViewById(R.id.very_image);
		general_image = (Button) findViewById(R.id.general_image);
		not_image = (Button) findViewById(R.id.not_image);
		iv_ranking_back = (ImageView) findViewById(R.id.iv_priceback);
		PreInit("满意度");
		user_comment.setSelected(true);
		satisfaction1 = (LinearLayout) findViewById(R.id.satisfaction1);
		satisfaction1.setVisibility(View.VISIBLE);

		ff_layout = (FrameLayout) findViewById(R.id.fl_color);
		ff_layout.setVisibility(View.GONE);

		user_comment.setTextColor(getResources().getColor(R.color.white));
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		store_name = (TextView) findViewById(R.id.store_name);
		store_slogan = (TextView) findViewById(R.id.store_slogan);
		loader = new DuanImageUtils();
		percent = (TextView) findViewById(R.id.percent);
		setLogo();
	}

	/**
	 * 返回两个时间之间相差的分钟数（dateString减去destString）
	 * 
	 * @param dateString
	 * @param destString
	 *            为空时以当前时间计算
	 * @return
	 */
	public int getDistance1(String dateString, String destString) {
		// Stays 0 when either string fails to parse, and the click handlers treat 0 as under five
		// minutes.
		int distance1 = 0;
		// The pattern must match the strings that postData2Server stores, or parse throws
		// ParseException.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = format.parse(dateString);
			Date d2 = new Date();
			// TextUtils.isEmpty is true for null as well as for an empty string, so in both cases
			// the current time is used.
			if (!TextUtils.isEmpty(destString)) {
				d2 = format.parse(destString);
			}
			// Integer division truncates toward zero, and the result is negative when destString
			// is later than dateString.
			distance1 = (int) ((d1.getTime()-d2.getTime()) / (60 * 1000));// 毫秒换算为分钟
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return distance1;
	}

	/**
	 * 提交数据方法
	 * 
	 * @param sign
	 *            满意度id
	 */
	private void postData2Server(int sign) {
		// 将本次点击的记录存入SP仓库
		SPHelper.getInstance(PostSatisfactionActivity.this).setString(
				String.valueOf(position) + "LastClickTime", getDate());

		// 弹出提示圈
		dialog = helper.showDialog_my(PostSatisfactionActivity.this);

		// 新建请求参数的封装类RequestParams的对象
		RequestParams params = new RequestParams();
		// 将参数user,satisfaction封装进params对象,网络请求时将一同提交到服务器
		params.put("user", familyItemInfo.getUser());
		// The rating goes in the form body together with user, while the token is added to the URL
		// query.
		params.put("satisfaction", sign + "");// 满意度标识
		String requestURL = AllUrlUtil.URLMap.get("URL_account_satisfaction_add")
				+ "?token=" + Constants.token;
		Log.i("URL", AllUrlUtil.URLMap.get("URL_account_satisfaction_add")
				+ familyItemInfo.getUser());
		// 调用AsyncHttpClient对象的post方法，发送请求
		AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
		// AsyncHttpResponseHandler calls back onSuccess with the body text, or onFailure with the
		// error.
		client.post(requestURL, params, new AsyncHttpResponseHandler() {
			// 如果请求成功的回调方法
			@Override
			public void onSuccess(String content) {
				Log.i("AsyncHttpClient", content);
				// A null body is reported as a network setting problem rather than as a failed
				// rating.
				if (content != null) {
					try {
						// 读取返回的state，如果为200则提示评价成功并关闭页面，否则弹出评价失败提示框
						JSONObject object = new JSONObject(content);
						// getInt throws JSONException when "state" is missing or not numeric; that
						// case is only logged, and the progress dialog is still cancelled below.
						int state=object.getInt("state");
						if(200==state){
							// This local dialog shadows the field, so the dialog.cancel call below
							// still closes the progress dialog, not this success dialog.
							AlertDialog dialog=new AlertDialog.Builder(PostSatisfactionActivity.this).setTitle("提示")
							.setMessage("评价成功").setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// Closing the success dialog ends the activity and returns to
									// the caller.
									finish();
								}}).create();
							dialog.show();
						}else{
							ShowDialogUtil.showTishiDia(PostSatisfactionActivity.this,"评价失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ShowToastUtil.showToast(PostSatisfactionActivity.this,
							"请设置您的网络链接");
				}
				// Runs after every onSuccess branch, including a JSON error.
				dialog.cancel();
			}

			// 如果请求失败的回调方法
			@Override
			public void onFailure(Throwable error) {
				Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置",
						1000).show();
				dialog.cancel();
			}
		});
	}
}
