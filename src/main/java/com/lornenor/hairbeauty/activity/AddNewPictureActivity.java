/*
 * Loads the cached image "f_c_image" from the image cache directory, shows it, and lets the user
 * upload it with a caption as a multipart POST. The request field names get a prefix chosen by
 * FromWhere: 0 gives "culture", 1 gives "system", and any other value gives "notice". A progress
 * dialog is shown before the request and is cancelled in both callbacks. A reply with state 200
 * closes the screen, and onDestroy deletes "avatar.jpg" from the same cache directory.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ToolsHelper;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 显示选择的图片
 *
 */
public class AddNewPictureActivity extends BaseActivity{
	private ImageView iv_add;
	Bitmap bitmap;
	/**
	 * Read from the "CurrentPage" extra; a value of 0 sets needScanSysPhotos to true.
	 */
	private int photoOr;
	private TextView tv_save;
	private EditText et_summary;
	private ToolsHelper helper=new ToolsHelper();
	/**
	 * Shared by the save handler, which creates it, and the HTTP callbacks, which cancel it.
	 */
	private Dialog dialog;
	private boolean needScanSysPhotos=false;
     // 判断是通过什么途径添加的
	private int FromWhere ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_image_activity);
		Init();
	}

	@Override
	protected void onDestroy() {
                super.onDestroy();
		try {
			// Any exception from the delete is swallowed, so destroying the screen never fails
			// because of a missing cache file.
			File avatarFile = new File(FileUtil.getImageCachePath() + "/"+ "avatar.jpg");
			avatarFile.delete();
		} catch (Exception e) {
		}
	}
     /**
      * 初始化
      */
	public void Init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 for an absent key, so a missing "FromWhere" falls into the
		// "culture" branch below.
		photoOr = bundle.getInt("CurrentPage");
		FromWhere =  bundle.getInt("FromWhere");
		PreInit("浏览图片");
		iv_add = (ImageView) findViewById(R.id.imageView1);

		// The photo is decoded within an 800 by 800 bound.
		bitmap = ImageTools.decodePhotoFromSDCard(FileUtil.getImageCachePath(), "f_c_image", 800, 800, true);
             if(photoOr == 0){
            	 needScanSysPhotos = true;
             }
		// The save button is only made visible and wired when decoding succeeded; on failure the
		// screen shows only the toast.
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), "图片加载失败!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "图片加载成功!", Toast.LENGTH_SHORT).show();
			iv_add.setImageBitmap(bitmap);
			tv_save = (TextView) findViewById(R.id.tv_choose);
			tv_save.setVisibility(View.VISIBLE);
			tv_save.setText("保存");
			et_summary = (EditText) findViewById(R.id.editText1);
			tv_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bitmap != null) {
						String summary = et_summary .getText().toString();						
						// The length counts Java chars, so a 21-character caption is rejected here
						// before any dialog or request is made.
						if(summary.length()>20){
							Toast.makeText(AddNewPictureActivity.this, "描述文字不得超过20个字", Toast.LENGTH_SHORT).show();
						}else{
							// The dialog is shown before the bitmap is written to a file, so it
							// also covers that work.
							dialog=helper.showDialog_my(AddNewPictureActivity.this);
							File file = FileUtil.bitmap2file(bitmap,80);
							RequestParams params = new RequestParams();
							String pre;
							// For example, FromWhere 1 produces the fields "system_user",
							// "system_summary" and "system".
							if(FromWhere == 0){
								pre = "culture";
							}else if(FromWhere == 1){
								pre = "system";
							}else{
								pre = "notice";
							}
							
							// The group id comes from shared preferences and is an empty string
							// when it was never stored.
							params.put(pre+"_user", SPHelper.getInstance(AddNewPictureActivity.this).getString("group_id", ""));
							params.put(pre+"_summary",summary);
							// If the file cannot be opened, the trace is printed and the request
							// is still sent without the image part.
							try {
								params.put(pre,file);
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
							}
							// The token travels as a query parameter, not as a form field.
							String url = AllUrlUtil.URLMap.get("URL_shop_add")+"?token="+Constants.token;
							AsyncHttpClient client=new AsyncHttpClient(Constants.user_agent);
							client.post(url, params, new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error) {
									Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", Toast.LENGTH_SHORT).show();
									if (dialog != null) {
										dialog.cancel();
									}
								}
	
								@Override
								public void onSuccess(String content) {
                                     Log.i("AsyncHttpClient", String.valueOf(content));
									if (dialog != null) {
										dialog.cancel();
									}
									// An "error" key takes precedence over "state"; a null body
									// shows nothing, and unparsable JSON is reported as a network
									// error.
									try {
										if (content != null) {
											JSONObject json = new JSONObject(content);
											if (json.has("error")) {
												// Only an explicit canAdd of false shows the
												// 20-record limit alert; any other error shows a
												// plain failure toast.
												if (json.has("canAdd")&&!json.getBoolean("canAdd")) {
													new AlertDialog.Builder(AddNewPictureActivity.this).setTitle("提示")
													                .setMessage("最多能添加20条记录，已达上限。请移除部分后继续添加。")
													                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
																		// The listener is empty, so the button only
																		// dismisses the alert.
																		@Override
																		public void onClick(DialogInterface dialog,int which) {
																		}
														}).create().show();
												}else{
													Toast.makeText(getApplicationContext(), "添加失败!", Toast.LENGTH_SHORT).show();
												}
											} else {
												if (200 == json.getInt("state")) {
													Toast.makeText(getApplicationContext(), "添加成功!", Toast.LENGTH_SHORT).show();
													 finish();
												} else {
													Toast.makeText(getApplicationContext(), "添加失败!", Toast.LENGTH_SHORT).show();
												}
											}
										}
									} catch (JSONException e) {
										Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", Toast.LENGTH_SHORT).show();
									}
	
								}
							});
						}
					}
				}
			});
		}
	}
	
}
