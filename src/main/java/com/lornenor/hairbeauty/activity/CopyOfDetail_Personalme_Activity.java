/*
 * Shows the signed-in user's profile (avatar, alias, phone, name, motto), lets the user replace
 * the avatar by camera or gallery, and uploads the new avatar. The photo dialog starts either the
 * camera (request 100) or a gallery picker (request 400). A camera shot is shrunk, saved again and
 * sent to a crop screen (request 200). The crop or gallery output is read from the cache file
 * f_c_image.jpg, shown, and posted to the server. Other rows open editor screens that get
 * personalInfo, and result codes 2 and 3 write the new alias or motto back. Temporary images in
 * the image cache folder are deleted in onDestroy.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PersonalInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In "person" mode personalInfo is the same object as PersonalActivityMe.Editing_Personal_Info, so
 * alias and motto edits made here also change that shared object.
 */
public class CopyOfDetail_Personalme_Activity extends Activity {

	private TextView common_top;
	private String phone;
	private String alias;
	private String person_name;
	private String motto;

	private PersonalInfo personalInfo;

	private ImageView	detail_personal_photo;
	private TextView	detail_personal_name;
	private TextView	detail_personal_phone;
	private TextView	detail_personal_store;
	private TextView	detail_personal_zuoyouming;

	private ImageView iv_priceback;

	private RelativeLayout rl_item1;
	private RelativeLayout rl_item2;
	private RelativeLayout rl_item4;
	private RelativeLayout rl_item6;
	private RelativeLayout rl_item7;

	private ToolsHelper helper = new ToolsHelper();

	private Dialog dialog;

	private Bitmap image = null;
	private Dialog photoDialog;

	private String fromWhere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_personal_me_activity);
		// The caller must supply the "FromWhere" extra, because init and the branch below call
		// equals on it and a missing extra would throw.
		fromWhere = getIntent().getStringExtra("FromWhere");
		// init must run first: it binds the views that updatePersonUI fills, and it sets
		// personalInfo to an empty PersonalInfo, which the branch below then replaces with the
		// shared one.
		init();
		if (fromWhere.equals("person")) {
			if (PersonalActivityMe.Editing_Personal_Info == null) {
				PersonalActivityMe.Editing_Personal_Info = new PersonalInfo();
			}
			personalInfo = PersonalActivityMe.Editing_Personal_Info;
			updatePersonUI();
		}

		listener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}

		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

		}
	}

	/**
	 * Copies the four text fields into members and their views. The avatar is drawn by
	 * BaseActivity.SetPersonalAvater from the app-wide photo state, not from personalInfo.
	 */
	private void updatePersonUI() {

		alias = personalInfo.getAlias();
		phone = personalInfo.getPhone();
		person_name = personalInfo.getName();
		motto = personalInfo.getMotto();

		BaseActivity.SetPersonalAvater(detail_personal_photo);

		detail_personal_name.setText(alias);
		detail_personal_phone.setText(phone);
		detail_personal_store.setText(person_name);
		detail_personal_zuoyouming.setText(motto);
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		if (fromWhere.equals("person")) {
			common_top.setText("个人详细");
		} else {
			common_top.setText("企业信息");
		}
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);

		detail_personal_photo = (ImageView) findViewById(R.id.detail_personal_photo);
		detail_personal_name = (TextView) findViewById(R.id.detail_personal_name);
		detail_personal_phone = (TextView) findViewById(R.id.detail_personal_phone);
		detail_personal_store = (TextView) findViewById(R.id.detail_personal_store);
		detail_personal_zuoyouming = (TextView) findViewById(R.id.detail_personal_zuoyouming);

		rl_item1 = (RelativeLayout) findViewById(R.id.rl_item1);
		rl_item2 = (RelativeLayout) findViewById(R.id.rl_item2);
		rl_item4 = (RelativeLayout) findViewById(R.id.rl_item4);
		rl_item6 = (RelativeLayout) findViewById(R.id.rl_item6);
		rl_item7 = (RelativeLayout) findViewById(R.id.rl_item7);

		personalInfo = new PersonalInfo();

	}

	/**
	 * Results from the editors and from the photo flow all arrive in onActivityResult. That method
	 * switches on resultCode first, so the name and motto editors reach their cases only by
	 * returning result code 2 or 3.
	 */
	private void listener() {

		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		rl_item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPhotos();
			}
		});

		rl_item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("FromWhere", "geren");
				intent.putExtra("PersonalInfo", personalInfo);
				intent.setClass(CopyOfDetail_Personalme_Activity.this, ChangeNameActivity.class);
				startActivityForResult(intent, 200);


			}
		});

		rl_item4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("FromWhere", "geren");
				intent.putExtra("PersonalInfo", personalInfo);
				intent.setClass(CopyOfDetail_Personalme_Activity.this, ChangePasswordActivity.class);
				startActivity(intent);
			}
		});

		rl_item6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("FromWhere", "geren");
				intent.putExtra("PersonalInfo", personalInfo);
				intent.setClass(CopyOfDetail_Personalme_Activity.this, ChangeMottoActivity.class);
				startActivityForResult(intent, 100);


			}
		});

		rl_item7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("FromWhere", "geren");
				intent.putExtra("PersonalInfo", personalInfo);
				intent.setClass(CopyOfDetail_Personalme_Activity.this, QuickMarkActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Deletes the three cache images this screen can leave behind: the camera capture named by
	 * ImageTools.getCorpImgName, the crop output f_c_image.jpg and avatar.jpg. Each deletion has
	 * its own try, so one failure does not skip the others.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		String sdPath = FileUtil.getImageCachePath();
		String new_corp_name = ImageTools.getCorpImgName();

		try {
			File another = new File(sdPath + "/" + new_corp_name + ".jpg");
			if (another.exists()) {
				another.delete();
			}
		} catch (Exception e) {
		}
		try {
			File another = new File(sdPath + "/" + "f_c_image" + ".jpg");
			if (another.exists()) {
				another.delete();
			}
		} catch (Exception e) {
		}
		try {
			String avater_path = FileUtil.getImageCachePath() + "/" + "avatar.jpg";
			File f_image = new File(avater_path);
			f_image.delete();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case Activity.RESULT_OK:
			// image is reset so a bitmap from an earlier result is never uploaded again.
			image = null;
			String sdPath = FileUtil.getImageCachePath();
			String new_corp_name = ImageTools.getCorpImgName();

			// Camera branch: the photo must exist under the same name the capture intent wrote to.
			// It is decoded with bounds 650×650, saved again at quality 60 under that name, and
			// passed to the crop screen. The break means nothing is uploaded until the crop result
			// arrives as request 200.
			if (100 == requestCode) {
				ImageTools.ClearNewTempImages(this);
				if (!ImageTools.findPhotoFromSDCard(sdPath, new_corp_name)) {
					Toast.makeText(getApplicationContext(), "拍照失败!", Toast.LENGTH_SHORT).show();

					break;
				}
				Bitmap tmp_image = ImageTools.decodePhotoFromSDCard(sdPath, new_corp_name, 650, 650, true);
				if (tmp_image == null) {
					Toast.makeText(getApplicationContext(), "拍照失败!", Toast.LENGTH_SHORT).show();

					break;
				}
				ImageTools.savePhotoToSDCard(tmp_image, sdPath, new_corp_name, 60);
				startPhotoZoom(Uri.fromFile(new File(sdPath, new_corp_name + ".jpg")), null);
				break;
			}

			else if (200 == requestCode) {
				try {
					File another = new File(sdPath + "/" + new_corp_name + ".jpg");
					if (another.exists()) {
						another.delete();
					}
				} catch (Exception e) {

				}
				ImageTools.generateNewCorpImgTag();
				if (!ImageTools.findPhotoFromSDCard(sdPath, "f_c_image")) {
					Toast.makeText(getApplicationContext(), "裁剪失败!", Toast.LENGTH_SHORT).show();
					break;
				}
				this.image = ImageTools.decodePhotoFromSDCard(sdPath, "f_c_image", 350, 350, false);
			}

			else if (400 == requestCode) {
				if (!ImageTools.findPhotoFromSDCard(sdPath, "f_c_image")) {
					Toast.makeText(this, "取图失败!", Toast.LENGTH_SHORT).show();
					break;
				}
				this.image = ImageTools.decodePhotoFromSDCard(sdPath, "f_c_image", 350, 350, false);
			}


			// Any RESULT_OK with a request code other than 100, 200 or 400 leaves image null and
			// ends here with the load-failure toast.
			if (image == null) {
				Toast.makeText(getApplicationContext(), "图片加载失败!", Toast.LENGTH_SHORT).show();
				break;
			}
			// The crop file is removed once decoded; from here on only the in-memory bitmap is
			// used.
			try {
				File another = new File(sdPath + "/" + "f_c_image" + ".jpg");
				another.delete();
			} catch (Exception e) {

			}
			detail_personal_photo.setImageBitmap(image);
			// The bitmap is written to a file because RequestParams.put takes a File for the
			// multipart "avatar" field.
			File avatarFile = FileUtil.bitmap2file(image, 60);
			RequestParams params = new RequestParams();
			try {
				params.put("avatar", avatarFile);
			} catch (FileNotFoundException e) {
				Toast.makeText(this, "图片上传失败", 1000).show();
				break;
			}
			String user = SPHelper.getInstance(this).getString("user", null);

			params.put("user", user);

			// The endpoint comes from the URL map under "URL_self_edit", and the session token is
			// appended as a query parameter.
			String url = AllUrlUtil.URLMap.get("URL_self_edit");
			url = url + "?token=" + Constants.token;
			AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);

			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error) {
					Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();

				}

				// A reply counts as success only if it parses as JSON with "state" equal to 200. A
				// missing field or text that is not JSON ends in the JSONException branch with the
				// network toast.
				@Override
				public void onSuccess(String content) {
					Log.i("AsyncHttpClient", String.valueOf(content));
					if (content != null) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							int state = jsonObject.getInt("state");
							if (200 == state) {
								Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
								try {
									String dir = FileUtil.getImageCachePath();
									// The avatar is saved as f_avater_img and personal_local_photo
									// is set, so SetPersonalAvater loads it from disk. If saving
									// throws, the bitmap is kept in Constants.personal_photo and
									// the flag is cleared instead.
									ImageTools.savePhotoToSDCard(image, dir, "f_avater_img", 60);
									Constants.personal_local_photo = true;

								} catch (Exception e) {

									Constants.personal_photo = image;
									Constants.personal_local_photo = false;
								}

								BaseActivity.SetPersonalAvater(detail_personal_photo);
							} else {

								Toast.makeText(getApplicationContext(), "修改失败!", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {

							Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();
					}
				}
			});

			break;
		// Result code 2 comes from the name editor. data is read without a null check, so the
		// editor must return an intent carrying "new_name".
		case 2:
			String new_name = data.getStringExtra("new_name");
			detail_personal_name.setText(new_name);
			personalInfo.setAlias(new_name);
			break;

		// Result code 3 comes from the motto editor and likewise needs an intent carrying
		// "new_motto".
		case 3:
			String new_motto = data.getStringExtra("new_motto");
			detail_personal_zuoyouming.setText(new_motto);
			personalInfo.setMotto(new_motto);

			break;

		default:

			break;
		}

	}

	/**
	 * Asks the system crop activity for a square (1:1) crop scaled to 300×300 and written as JPEG
	 * to desUri instead of being returned in the intent. A null desUri falls back to f_c_image.jpg
	 * in the image cache, the file the request-200 branch reads. The crop is started only when
	 * ShowToastUtil.showNoSDCToast returns true.
	 */
	public void startPhotoZoom(Uri srcUri, Uri desUri) {

		if (ShowToastUtil.showNoSDCToast(getApplicationContext())) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(srcUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);

			if (null == desUri) {
				desUri = Uri.fromFile(new File(FileUtil.getImageCachePath(), "f_c_image.jpg"));
			}
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, 200);
		}

	}

	/**
	 * Builds a bottom-anchored dialog as wide as the screen, with cancel, camera and album
	 * actions. Each action that starts an activity first checks showNoSDCToast and dismisses the
	 * dialog only after the launch.
	 */
	private Dialog getPhotos() {
		photoDialog = new Dialog(this, R.style.photoDialog);
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setContentView(R.layout.dialog_take_photo);
		TextView tv_cancel = (TextView) photoDialog.findViewById(R.id.textView1);
		TextView tv_photo = (TextView) photoDialog.findViewById(R.id.textView2);
		TextView tv_xiangce = (TextView) photoDialog.findViewById(R.id.textView3);

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});

		tv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ShowToastUtil.showNoSDCToast(getApplicationContext())) {
					// ImageTools.CatchOlderImageList runs before capture. The capture is told to
					// write to getCorpImgName().jpg in the image cache, the same path the
					// request-100 branch checks.
					ImageTools.CatchOlderImageList();
					Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri photoUri = Uri.fromFile(new File(FileUtil.getImageCachePath(), ImageTools.getCorpImgName() + ".jpg"));
					intent_photo.putExtra("return-data", false);
					intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent_photo, 100);
					photoDialog.dismiss();

				}
			}
		});

		tv_xiangce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ShowToastUtil.showNoSDCToast(getApplicationContext())) {

					// The album picker gets the same 1:1, 300×300 crop extras as startPhotoZoom
					// and the same output file, so its result is read just like a crop result.
					Uri uri = Uri.fromFile(new File(FileUtil.getImageCachePath(), "f_c_image.jpg"));
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					openAlbumIntent.putExtra("crop", "true");
					openAlbumIntent.putExtra("outputX", 300);
					openAlbumIntent.putExtra("outputY", 300);
					openAlbumIntent.putExtra("aspectX", 1);
					openAlbumIntent.putExtra("aspectY", 1);

					openAlbumIntent.putExtra("return-data", false);
					openAlbumIntent.putExtra("output", uri);
					openAlbumIntent.putExtra("outputFormat", "JPEG");

					startActivityForResult(openAlbumIntent, 400);
					photoDialog.dismiss();
				}
			}
		});

		Window diaWindow = photoDialog.getWindow();
		WindowManager.LayoutParams lp = diaWindow.getAttributes();
		diaWindow.setGravity(Gravity.BOTTOM);
		diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		diaWindow.setAttributes(lp);
		photoDialog.show();
		return photoDialog;

	}

}
