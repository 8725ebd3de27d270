/*
 * Shows one appointment passed in the "personInfo" extra, hiding the phone row and the hairdresser
 * row according to the role stored in SPHelper, and lets the user mark it as arrived or open
 * CreateRemindActivity for it. Init fills every view once from onCreate. When the user comes back
 * to the page, LoadData refetches the whole appointment list and closes the page if this
 * appointment's id is no longer in it. CollectOrNot sends the id to the check URL and hides the
 * arrived button on success. The dialog it dismisses must be created by the click handler before
 * the task starts.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.OrderItemInfo;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.NetImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity {

	/**
	 * The appointment on show, read once from the intent; its id is what LoadData looks for and
	 * what CollectOrNot sends.
	 */
	private OrderItemInfo personInfo;
	private TextView client_name, client_phone, client_next_item, client_next, client_remind, tv_hair_name;
	private LinearLayout need_hide;
	/**
	 * Stored role minus one: role "1" (also the default) gives 0, role "2" gives 1; it decides the
	 * phone rule and the hairdresser row.
	 */
	private int ifAdmin = 1;

	private RelativeLayout rl_hair;
	private NetImageView tv_touxiang;
	private TextView detail_client_sex, detail_cilent_identity, detail_client_location;
	private ImageView tv_back;
	private TextView tv_title;

	private TextView tv_new_remind, tv_arrived;
	/**
	 * Created by the arrived click handler just before CollectOrNot runs, and dismissed in its
	 * onPostExecute on both outcomes.
	 */
	private Dialog dialog;
	private int click_which = 0;// 判断是哪一个点击事件，1为已到店

	private ToolsHelper helper = new ToolsHelper();

	/**
	 * Refilled with each list fetched by LoadData, and only used to check whether personInfo's id
	 * is still present.
	 */
	public List<OrderItemInfo> myRemindItemInfos = new ArrayList<OrderItemInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_order_activity);
		Init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-checks on return, for example from CreateRemindActivity, so the page closes if the
		// appointment has left the server list.
		new LoadData(this).execute();
	}

	public void Init() {
		// Precondition: the caller puts an OrderItemInfo under "personInfo", as OrderListActivity
		// does; without extras this line fails.
		personInfo = (OrderItemInfo) getIntent().getExtras().getSerializable("personInfo");
		// A role that is not an integer makes parseInt throw here and the page never loads.
		ifAdmin = Integer.parseInt(SPHelper.getInstance(this).getString("role", "1")) - 1;

		tv_back = (ImageView) findViewById(R.id.iv_deailremind_back);
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("客户预约");
		need_hide = (LinearLayout) findViewById(R.id.need_hide);
		client_name = (TextView) findViewById(R.id.detail_client_name);
		client_phone = (TextView) findViewById(R.id.detail_client_phone);
		client_next_item = (TextView) findViewById(R.id.detail_client_next_item);
		client_next = (TextView) findViewById(R.id.detail_cilent_next);
		client_remind = (TextView) findViewById(R.id.detail_client_advance);
		tv_hair_name = (TextView) findViewById(R.id.detail_client_item_name);
		tv_touxiang = (NetImageView) findViewById(R.id.imageView1);
		detail_client_sex = (TextView) findViewById(R.id.detail_client_sex);
		detail_cilent_identity = (TextView) findViewById(R.id.detail_cilent_identity);
		detail_client_location = (TextView) findViewById(R.id.detail_client_location);

		rl_hair = (RelativeLayout) findViewById(R.id.rl_hair);
		tv_new_remind = (TextView) findViewById(R.id.tv_new_remind);
		tv_arrived = (TextView) findViewById(R.id.tv_arrived);

		// Both buttons are raised above their siblings so they draw on top within their parent.
		tv_new_remind.bringToFront();
		tv_arrived.bringToFront();

		client_name.setText(personInfo.getCus_name());
		// C_isShow "0" hides the phone row, and any other value shows it; for ifAdmin 0 this is
		// the final decision.
		if (personInfo.getC_isShow().equals("0"))
			need_hide.setVisibility(View.GONE);
		else {
			need_hide.setVisibility(View.VISIBLE);
			client_phone.setText(personInfo.getCus_phone());
		}
		// Beyond the staff (ifAdmin 0), C_adminIsshow decides instead, as in the list (OrderAdapter1).
		if (ifAdmin != 0 && personInfo.getC_adminIsshow().equals("0"))
			need_hide.setVisibility(View.GONE);
		else if (ifAdmin != 0) {
			need_hide.setVisibility(View.VISIBLE);
			client_phone.setText(personInfo.getCus_phone());
		}

		// Only "0" maps to male, so any other or unexpected value shows female; membership follows
		// the same rule.
		if (personInfo.getSex().equals("0"))
			detail_client_sex.setText("男");
		else
			detail_client_sex.setText("女");
		if (personInfo.getIs_member().equals("0"))
			detail_cilent_identity.setText("非会员");
		else
			detail_cilent_identity.setText("会员");
		detail_client_location.setText(personInfo.getAddress());

		// The type "设计" is shown as "待定" rather than by its own name.
		if (personInfo.getType_name().equals("设计"))
			client_next_item.setText("待定");
		else
			client_next_item.setText(personInfo.getType_name());
		client_next.setText(personInfo.getDay());
		client_remind.setText(personInfo.getTime());
		// Only ifAdmin 1 sees the hairdresser row; the avatar URL is DOMAIN, then "//", then the
		// stored avatar path.
		if (ifAdmin == 1) {
			rl_hair.setVisibility(View.VISIBLE);
			tv_hair_name.setText(personInfo.getAlias());
			tv_touxiang.setImageUrl(AllUrlUtil.DOMAIN + "//" + personInfo.getAvatar());
		} else {
			rl_hair.setVisibility(View.GONE);
		}

		// Status "1" means already arrived, so the button is hidden and cannot be pressed again.
		if (personInfo.getStatus().equals("1"))// 已到店不显示该选项
			tv_arrived.setVisibility(View.GONE);

		// 不是当前帐号时不能标记到店，也不能创建提醒
		if (ifAdmin == 1
				&& !personInfo.getUser().equals(
						SPHelper.getInstance(this).getString("user", ""))) {
			tv_arrived.setVisibility(View.GONE);
			tv_new_remind.setVisibility(View.GONE);
		}
		tv_arrived.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog must be assigned before execute, because CollectOrNot.onPostExecute
				// dismisses this field.
				click_which = 1;
				dialog = helper.showDialog_my(OrderDetailActivity.this);
				new CollectOrNot(OrderDetailActivity.this).execute();
			}
		});

		tv_new_remind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderDetailActivity.this,
						CreateRemindActivity.class);
				// The whole appointment is passed on; the two numeric extras are read by
				// CreateRemindActivity to know where it was opened from.
				intent.putExtra("orderInfo", personInfo);
				intent.putExtra("IfFromYuyue", 3);// 预约
				intent.putExtra("FromWhere", 12);
				startActivity(intent);
			}
		});

	}

	/**
	 * 重新加载预约列表，当前预约已不存在时关闭页面
	 * */
	private class LoadData extends AsyncTask<Void, Void, List<OrderItemInfo>> {
		private Context context;
		private final static String Tag = "LoadData";

		LoadData(Context context) {
			this.context = context;
		}

		@Override
		protected List<OrderItemInfo> doInBackground(Void... params) {
			// Only the token is sent, so the full list comes back, not just this appointment.
			Map<String, String> data = new HashMap<String, String>();
			data.put("token", Constants.token);
			String jsonStrings = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap
							.get("URL_order_info"), data);
			List<OrderItemInfo> userinfos = null;
			// A null or empty response leaves the result null, which onPostExecute reports as a
			// network problem rather than as an empty list.
			if (jsonStrings != null && !"".equals(jsonStrings)) {
				// 解析数据
				userinfos = JsonTools.getAdminOrderInfos(jsonStrings);
			}
			return userinfos;
		}

		protected void onPostExecute(final List<OrderItemInfo> result) {
			if (result == null) {
				ShowToastUtil.showToast(OrderDetailActivity.this, "请设置您的网络链接");
			} else {
				// Example: fetched ids 5 and 7 with personInfo id 7 set flag to 1 and the page
				// stays; with id 9 it finishes. An empty list also finishes.
				if (result.size() > 0) {
					myRemindItemInfos.clear();
					myRemindItemInfos.addAll(result);
					int flag = 0;// 判断是否取到自己的选择的预约
					for (int i = 0; i < myRemindItemInfos.size(); i++) {
						if (myRemindItemInfos.get(i).getId().equals(personInfo
								.getId())) {
							flag = 1;
							break;
						}
					}
					if (flag == 0) {
						finish();
					}
				} else {
					finish();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * 将该预约标记为已到店
	 * */
	private class CollectOrNot extends AsyncTask<Void, Void, Boolean> {
		private Context context;
		private static final String TAG = "LoadData";
		private static final String RESULT_TAG = "LoadDataRESULT";

		CollectOrNot(Context context) {
			this.context = context;
		}

		protected Boolean doInBackground(Void... data2) {
			Map<String, String> data = new HashMap<String, String>();
			// The id is sent as a string, together with the token.
			data.put("id", personInfo.getId() + "");
			data.put("token", Constants.token);
			String jsonStrings = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap
							.get("URL_order_check"), data);
			boolean Ifok = false;
			// A null response, malformed JSON, or a "success" value that is not true all count as
			// failure.
			if (jsonStrings == null)
				return false;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonStrings);
				Ifok = JsonGetUtil.getBoolean(jsonObject, "success");
			} catch (JSONException e) {
				Ifok = false;
			}

			return Ifok;
		}

		/**
		 * After completing background task
		 * **/
		protected void onPostExecute(Boolean Ifok) {
			super.onPostExecute(Ifok);
			// On success only the button is hidden; personInfo's status is left unchanged locally.
			if (Ifok) {
				dialog.dismiss();

				tv_arrived.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "已标记到店", Toast.LENGTH_SHORT)
						.show();
			} else {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "标记失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
