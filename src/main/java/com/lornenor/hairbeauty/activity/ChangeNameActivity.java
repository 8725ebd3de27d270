/*
 * Edits one name field and posts it, in one of three modes chosen by the "FromWhere" extra.
 * "geren" edits the user's own alias, "guanli" edits a store name, and any other value edits a
 * family member's alias. onCreate reads the matching serializable extra to prefill the text and
 * labels, then Listener wires the back and confirm buttons. Confirm rejects empty text and turns
 * the length hint red when ToDBC of the text exceeds 15; otherwise it picks the endpoint and
 * "user" value for the mode. A state 200 reply updates the matching global cache where one exists,
 * returns result code 2 with "new_name" and finishes.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.bean.PersonalInfo;
import com.lornenor.hairbeauty.bean.StoreInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 修改个人信息的名字、门店名字、家人姓名
 *
 */
public class ChangeNameActivity extends AllActivity {
	private TextView common_top, toomuch;
	private Button change_ok;
	private EditText edit_two;
	private ToolsHelper helper = new ToolsHelper();
	private Dialog dialog1;
	private Context context;
	private String phone, fromWhere, photo, motto;
	private PersonalInfo personalInfo;
	private StoreInfo storeInfo;
	private FamilyItemInfo familyInfo;
	private ImageView iv_priceback;
	private String alias;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changetwo_activity);
		context = ChangeNameActivity.this;
		// Callers must pass "FromWhere". It is dereferenced with equals below and again in
		// Listener's confirm handler to choose the mode.
		fromWhere = getIntent().getStringExtra("FromWhere");
		common_top = (TextView) this.findViewById(R.id.common_top);
		toomuch = (TextView) this.findViewById(R.id.toomuch);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		edit_two = (EditText) this.findViewById(R.id.edit_two);
		change_ok = (Button) this.findViewById(R.id.change_ok);
		TextView tv_two = (TextView) this.findViewById(R.id.tv_two);
		if (fromWhere.equals("geren")) {
			personalInfo = (PersonalInfo) getIntent().getSerializableExtra(
					"PersonalInfo");

			if (personalInfo != null) {
				// With no PersonalInfo extra, alias falls back to "" so the field starts empty.
				alias =personalInfo.getAlias();
				phone = personalInfo.getPhone();
				photo = personalInfo.getAvater();
				motto = personalInfo.getMotto();
			} else {
				alias = "";
			}
			edit_two.setText(alias);
			common_top.setText("修改名字");
			tv_two.setText("姓名");
		
		} else if (fromWhere.equals("guanli")) {
			storeInfo = (StoreInfo) getIntent().getSerializableExtra(
					"StoreInfo");
			// A missing store and a store with a blank name both leave the field empty.
			if (storeInfo != null&&!TextUtils.isEmpty(storeInfo.getName())) {
				edit_two.setText(storeInfo.getName());
			} else {
				edit_two.setText("");
			}
			common_top.setText("修改店名");
			tv_two.setText("店名");
		}
		else
		{
			// This fallback mode reads the family member from the "FamilylInfo" extra. A missing
			// member or a blank alias leaves the field empty.
			familyInfo = (FamilyItemInfo) getIntent().getSerializableExtra(
					"FamilylInfo");
			if (familyInfo != null && !TextUtils.isEmpty(familyInfo.getAlias())) {
				edit_two.setText(familyInfo.getAlias());
			} else {
				edit_two.setText("");
			}
			common_top.setText("修改姓名");
			tv_two.setText("名字");
		}
		// Listeners are attached only after the mode fields are set, because the confirm handler
		// reads fromWhere and familyInfo.
		Listener();
	}

	private void Listener() {
		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(edit_two.getText().toString().trim())) {
					String shuomingString = edit_two.getText().toString()
							.trim();
					// When ToDBC of the text is longer than 15, no request is sent and turning the
					// toomuch label red is the only feedback. For example, a 16-character name
					// stops here and a 15-character one is posted.
					if (ToDBC(shuomingString).length() > 15) {
						toomuch.setTextColor(Color.parseColor("#e74c3c"));
					} else {

						String url;
						RequestParams params = new RequestParams();
						// Each branch sets the field name, the user value and the endpoint for its
						// mode. Only the family mode posts a user other than the signed-in one.
						if (fromWhere.equals("geren")) {
							params.put("alias", edit_two.getText().toString()
									.trim());
							params.put("user", SPHelper.getInstance(ChangeNameActivity.this).getString("user", null));
							url = AllUrlUtil.URLMap.get("URL_self_edit")
									+ "?token=" + Constants.token;

						} else if (fromWhere.equals("guanli")) {	
							params.put("name", edit_two.getText().toString()
									.trim());
							params.put("user", SPHelper.getInstance(ChangeNameActivity.this).getString("user", null));
							url = AllUrlUtil.URLMap.get("URL_shop_edit")
									+ "?token=" + Constants.token;

						} else {
							params.put("alias", edit_two.getText().toString()
									.trim());
							// The user comes from familyInfo, so this branch relies on the
							// "FamilylInfo" extra having been supplied.
							params.put("user", familyInfo.getUser());
							url = AllUrlUtil.URLMap.get("URL_family_edit")
									+ "?token=" + Constants.token;

						}

						/*****
						 * 请求网络
						 */
						dialog1 = helper.showDialog_my(context);
						// The progress dialog appears only after validation passes, right before
						// the request is sent.
						AsyncHttpClient client = new AsyncHttpClient(
								Constants.user_agent);
						client.post(url, params, new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(Throwable error) {
								Toast.makeText(getApplicationContext(),
										"连接异常，请检查网络设置", 1000).show();
								dialog1.cancel();
							}

							@Override
							public void onSuccess(String content) {
								Log.i("AsyncHttpClient", String.valueOf(content));
								if (content != null) {
									JSONObject object;
									try {
										object = new JSONObject(content);

										if (200 == object.getInt("state")) {
											Toast.makeText(
													getApplicationContext(),
													"修改成功!", Toast.LENGTH_SHORT)
													.show();
											String new_name = edit_two
													.getText().toString()
													.trim();
											if (fromWhere.equals("geren")) {
												// The result reuses the Intent that started this
												// screen, so the caller gets its own extras back
												// plus "new_name".
												Intent data = getIntent();
												data.putExtra("new_name",
														new_name);
												Constants.personal_name = new_name;
												ChangeNameActivity.this
														.setResult(2, data);
											} else if (fromWhere
													.equals("guanli")) {												
												Intent data = getIntent();
												data.putExtra("new_name",
														new_name);
												// The store mode updates its global cache,
												// Constants.store_name, as "geren" does
												// Constants.personal_name.
												Constants.store_name = new_name;
												ChangeNameActivity.this
														.setResult(2, data);
											} else {
												// Family mode has no global cache to update, so only
												// the result carries the new name.
												Intent data = getIntent();
												data.putExtra("new_name",
														new_name);
												ChangeNameActivity.this
														.setResult(2, data);
											}

											ChangeNameActivity.this.finish();
										} else {
											// A non-200 state keeps the screen open so the user
											// can edit and confirm again.
											ShowToastUtil.showToast(
													ChangeNameActivity.this,
													"修改失败");
										}
									} catch (JSONException e) {
										// A reply body that is not JSON, or that lacks a state
										// key, ends up here.
										Toast.makeText(
												ChangeNameActivity.this,
												"服务器异常", 1000).show();
									}

								}
								// Runs for every onSuccess call, including a null body, so the
								// dialog closes on all success-callback paths.
								dialog1.cancel();
							}
						});

					}

				} else {
					Dialog dialog = new AlertDialog.Builder(
							ChangeNameActivity.this).setTitle("提示")
							.setMessage("信息不完整")
							.setNegativeButton("确定", null).create();
					dialog.show();
				}
			}
		});
	}

}
