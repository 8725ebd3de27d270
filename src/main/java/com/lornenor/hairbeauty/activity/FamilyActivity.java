/*
 * Shows a list of FamilyItemInfo rows fetched from the server and lets some users hand the
 * store-manager role to another row. Each time the activity comes to the front, onResume looks up
 * the views, sets the add button's visibility from the stored role and the FromWhere extra, clears
 * the list and starts a LoadData task, then wires the back and add buttons. LoadData fetches and
 * parses in the background, then on the main thread refills the list and picks the row-tap
 * behaviour from the same role and FromWhere values. The transfer request is posted with code 20,
 * and handler1 handles its reply.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.adapter.FamilyAdapter;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowDialogUtil;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private ListView myListView;
	private List<FamilyItemInfo> myFamilyInfos = new ArrayList<FamilyItemInfo>();
	private PullToRefreshView refreshView;
	private Dialog dialog1;
	private ToolsHelper helper = new ToolsHelper();
	/**
	 * Static, so the count is shared by every FamilyActivity instance; it grows once per non-null
	 * load result.
	 */
	static int refreshCount = 0;
	private boolean isLoading;
	private ImageView iv_add, iv_back, iv_form, iv_logoimage;
	private FamilyItemInfo familyItemInfo;
	/**
	 * role comes from shared preferences and defaults to "0". FromWhere is the launching intent's
	 * extra; both decide the add button and the row-tap action.
	 */
	private String role, FromWhere;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		role = SPHelper.getInstance(this).getString("role", "0");
		FromWhere = getIntent().getStringExtra("FromWhere");
		setContentView(R.layout.family_activity);
	}

	@Override
	protected void onResume() {
		// All three run on every resume, so coming back from AddFamilyActivity or
		// DetailFamilyActivity fetches the list again. Listener must follow init, because init
		// assigns iv_back and iv_add.
		init();
		reLoad();
		Listener();
		super.onResume();
	}

	private void Listener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FamilyActivity.this.finish();
			}
		});
		iv_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FamilyActivity.this, AddFamilyActivity.class);
				FamilyActivity.this.startActivity(intent);
			}
		});
	}

	private void init() {
		myListView = (ListView) findViewById(R.id.lv_family);
		refreshView = (PullToRefreshView) findViewById(R.id.family_pullTorefresh);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_priceback);
		iv_form = (ImageView) findViewById(R.id.imageView1);
		iv_logoimage = (ImageView) findViewById(R.id.imageView2);
		iv_form.bringToFront();
		iv_add = (ImageView) findViewById(R.id.iv_choose);
		iv_add.setVisibility(View.VISIBLE);
		// Every branch overwrites the VISIBLE set above. Role "2" not from "Translate2Boss" shows
		// the add button; role "2" from "Translate2Boss" hides it; any other role hides it.
		if(role.equals("2")){
			if(FromWhere.equals("Translate2Boss"))
			iv_add.setVisibility(View.INVISIBLE);
			else{
				iv_add.setVisibility(View.VISIBLE);
			}
			}else{
				iv_add.setVisibility(View.INVISIBLE);
			}

		setLogo();

	}

	/**
	 * The loading dialog is assigned here only; the pull-to-refresh loads reuse it, and
	 * onPostExecute cancels whichever dialog this field holds. The rows shown go with the rows
	 * cleared, so an empty or failed reload leaves no row to tap.
	 */
	private void reLoad() {
		dialog1 = helper.showDialog_my(this);
		myFamilyInfos.clear();
		myListView.setAdapter(null);
		new LoadData(this).execute();
	}

	/**
	 * Each refresh builds a new LoadData, so myAdapter starts null and a fresh FamilyAdapter is
	 * set on the list. The adapter is built over result, while the tap handlers index
	 * myFamilyInfos, which was just filled from result in the same order.
	 */
	private class LoadData extends
			AsyncTask<Void, Void, List<FamilyItemInfo>> {
		private static final String TAG = "LoadData";
		private static final String RESULT_TAG = "LoadDataRESULT";
		private FamilyAdapter myAdapter;
		private Context context;

		LoadData(Context context) {
			this.context = context;
		}

		@Override
		protected List<FamilyItemInfo> doInBackground(Void... params) {

			Map<String, String> data = new HashMap<String, String>();
			// The token is the only request field.
			data.put("token", Constants.token);
			String result = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(
							AllUrlUtil.URLMap.get("URL_family_info"), data);
				
			Log.i(TAG, String.valueOf(result));
			// A null or empty body returns null, which onPostExecute reports as a network problem.
			// Any other body is handed to JsonTools for parsing.
			if (result != null && !"".equals(result)) {
				return JsonTools.getFamilyInfos(result);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FamilyItemInfo> result) {
			// Pull refreshes create no dialog of their own, so this cancels the dialog from the
			// last reLoad again.
			dialog1.cancel();
			isLoading = false;
			if (result == null) {
				// The toast asks the user to set up their network connection.
				ShowToastUtil.showToast(FamilyActivity.this, "请设置您的网络连接");
			} else {
				refreshView.onFooterRefreshComplete();
				refreshView.onHeaderRefreshComplete();
				refreshCount++;
				// The list is replaced only when the new result is non-empty and its size differs
				// from the current one; a same-size result with changed contents is not shown, and
				// an empty result keeps the rows shown (none after reLoad, a pull's old rows).
				if (result.size() > 0 && result.size() != myFamilyInfos.size()) {
					myFamilyInfos.clear();
					myFamilyInfos.addAll(result);
					if (myAdapter == null) {
						myAdapter = new FamilyAdapter(FamilyActivity.this,
								result);
						myListView.setAdapter(myAdapter);
					} else {
						myAdapter.notifyDataSetChanged();
					}
					// The row-tap listener is replaced along with the rows. Only role "2" opened
					// from "Translate2Boss" gets the transfer dialog; every other case opens the
					// details screen.
					if(role.equals("2")){
						if(FromWhere.equals("Translate2Boss")){
							myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {	 
									// Tapping the row whose user matches the stored "user"
									// preference only shows a tip that this user is already the
									// store manager.
									if(myFamilyInfos.get(position).getUser().equals(SPHelper.getInstance(FamilyActivity.this).getString("user", null))){
										ShowDialogUtil.showTishiDia(FamilyActivity.this, "亲，您已经是店长，不需要再转移了哦~");
									}else{
										// Copied into a final local so the confirm button's
										// callback can use it after the dialog is shown.
										final String user =myFamilyInfos.get(position).getUser();
										 new AlertDialog.Builder(FamilyActivity.this)
										 .setTitle("提示").setMessage("是否要让 "+myFamilyInfos.get(position).getAlias()+" 成为店长")
										 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												RequestParams params = new RequestParams();
												params.put("user",user);
												// The user travels both as a post parameter and in
												// the query string, with the token appended. Code 20
												// is what handler1 matches on.
												String url_String =AllUrlUtil.URLMap.get("URL_Store_change")+"?user="+user+"&"+"token="+ Constants.token;
												handler1.showLoadingDialog();
												new AsyncHttpClient(Constants.user_agent).post(url_String,
														params,new AsyncHttpResponseHandler(handler1,
																20) {
														});	
											}
										}).setNegativeButton("取消", null)
										 .create().show();
									}
								}
							});
						}else{
							myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {			
									Intent intent = new Intent(
											FamilyActivity.this,
											DetailFamilyActivity.class);
									// The tapped row goes to DetailFamilyActivity serialized under
									// "familyInfo", with request code 10000. Results come back
									// through onActivityResult.
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									Bundle bundle1 = new Bundle();
									Log.i("SIXE",
											myFamilyInfos.size()
													+ "myFamilyInfos.get(position)");
									bundle1.putSerializable("familyInfo",
											myFamilyInfos
													.get(position));
									intent.putExtras(bundle1);
									startActivityForResult(intent, 10000);
								}
							});
							}
						}else{
						myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {			
								Intent intent = new Intent(
										FamilyActivity.this,
										DetailFamilyActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								Bundle bundle1 = new Bundle();
								Log.i("SIXE",
										myFamilyInfos.size()
												+ "myFamilyInfos.get(position)");
								bundle1.putSerializable("familyInfo",
										myFamilyInfos
												.get(position));
								intent.putExtras(bundle1);
								startActivityForResult(intent, 10000);
							}
						});
						}
				}
				super.onPostExecute(result);
			}
		}
	}



	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Unlike reLoad, a pull neither clears the rows nor opens a dialog. An empty result
		// therefore leaves the old rows in place.
		new LoadData(this).execute();
		isLoading = true;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		new LoadData(this).execute();
		isLoading = true;
	}

	
	/**
	 * This is a field initializer, so the handler is built with the activity, before onCreate
	 * runs.
	 */
	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(FamilyActivity.this) {

		@Override
		public void doPreHandleResult(int what, int errorCode) {
			
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean doErrorCustomer(int what, JSONObject content)
				throws JSONException {
			
			// Only replies tagged 20, the store-change post, are handled. A failure whose body has
			// an "error" key shows a "transfer failed" tip.
			if (what == 20) {
				if (content.has("error")) {
					showMsgTip(false,"转移店长失败!");
				}
			}

			return true;

		}
		@SuppressWarnings("deprecation")
		@Override
		public boolean doSuccessCustomer(int what, JSONObject content) throws JSONException {
			
			if (what == 20) {
				// org.json's getString throws JSONException when "state" is absent, so such a
				// reply never reaches the dialog below.
				Log.i("Translate", content.getString("state"));
				// The dialog says the transfer succeeded and the user must log in again.
				new AlertDialog.Builder(FamilyActivity.this).setTitle("提示").setMessage("转移店长成功，您需要重新登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setClass(FamilyActivity.this, LoginActivity.class);
									FamilyActivity.this.startActivity(intent);
									// LoginActivity is started first, then ActivityManager's exit
									// runs and this activity finishes.
									ActivityManager.getInstance().exit();
									FamilyActivity.this.finish();
					}
				}).create().show();
			}
			
			return true;
		}

	};
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 8 is read. It then needs a non-null data intent carrying a "FamilyInfo"
		// extra; other codes leave familyItemInfo unchanged.
		if (8 == resultCode) {
			familyItemInfo = (FamilyItemInfo) data.getSerializableExtra("FamilyInfo");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
