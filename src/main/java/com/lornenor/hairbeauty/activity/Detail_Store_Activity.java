/*
 * Shows the store's profile screen and lets the user edit it: logo, name, slogan and address, plus
 * plan and expiry rows read from saved preferences. The screen binds to the StoreInfo held in
 * PersonalActivityAll.Editing_Store_Info, so any edit made here changes that shared object.
 * Tapping the logo row opens a bottom dialog with camera and gallery choices. A camera shot
 * (request 100) is shrunk and sent to the crop screen (request 200); a gallery pick (request 400)
 * is read directly. Either image is then posted to the shop-edit URL. Name, slogan and address
 * rows open editor screens whose replies come back as result codes 2, 3 and 4.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.StoreInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.ManyTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail_Store_Activity extends Activity{
	private TextView common_top;
	private ImageView iv_priceback;
	private ImageView detail_personal_photo;
	private TextView detail_personal_name;
	private TextView detail_personal_store;
	private TextView detail_personal_zuoyouming;
	private TextView end_time;
	private TextView which_version;
	private TextView connect_count;
	private TextView single_one;
	private RelativeLayout rl_item1;
	private RelativeLayout rl_item2;
	private RelativeLayout rl_item3;
	private RelativeLayout rl_item4;
	private RelativeLayout rl_item5;
	private RelativeLayout rl_item6;
	private RelativeLayout rl_item7;
	private RelativeLayout rl_version,rl_time;
	private TextView touxiang;
	private TextView guanli_storename;
	private TextView guanli_store_sign;
	private TextView guanli_address;
	private TextView guanli_mingpian;
	private DuanImageUtils loader;
	private Dialog photoDialog;
	/**
	 * This is the same object as PersonalActivityAll.Editing_Store_Info, not a copy, so setters
	 * called here change it for every holder.
	 */
	private StoreInfo storeInfo;
	/**
	 * Progress dialog, if one was set; the handler cancels it after every message, whatever its
	 * what code.
	 */
	private Dialog dialog;
	
	/**
	 * The handler is bound to the thread that creates the activity. Only what == 10 is acted on:
	 * it reads the reply text from the "jsonString" bundle entry and hands it to show_store_info.
	 */
	private Handler handler = new Handler(){
		                
		public void handleMessage(Message msg) {
			int what = msg.what;
			String jsonString = msg.getData().getString("jsonString");
			switch (what) {
			
			case 10:
				Log.i("STOREinfo",jsonString+what);	
				show_store_info(jsonString);
				break;
				
			default:
				break;
			}
			if(dialog!=null){
				dialog.cancel();
			}
		}
	};
	
	/**
	 * Copies website, slogan, name, logo and address into storeInfo only when the reply parses and
	 * its state is 200; any other state leaves storeInfo unchanged. In every case the screen is
	 * redrawn at the end, so a failed load shows the previous values.
	 */
	protected void show_store_info(String jsonString) {	
		if (jsonString!=null && !jsonString.equals("")) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(jsonString);
				int state = jsonObj.getInt("state");
				if (200 == state) {
					storeInfo.setWebsite(JsonGetUtil.getString(jsonObj, "website"));
					storeInfo.setSlogan(JsonGetUtil.getString(jsonObj, "slogan"));
					storeInfo.setName(JsonGetUtil.getString(jsonObj, "name"));
					storeInfo.setLog_img(JsonGetUtil.getString(jsonObj, "log_img"));
					storeInfo.setAddress(JsonGetUtil.getString(jsonObj, "address"));
				}
			} catch (JSONException e) {
				// A parse failure shows the server-error toast only when the object was built and
				// holds no true "error" flag. If the text did not parse at all, jsonObj is still
				// null and no toast appears. A missing "error" key leaves error false, so the
				// toast shows.
				Boolean error = false;
				if (jsonObj!=null) {
					try {
						error = jsonObj.getBoolean("error");
					} catch (Exception e2) {
					
					}
					if (error==false) {
						Toast.makeText(Detail_Store_Activity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else {
			// A null or empty reply is treated as a network failure.
			Toast.makeText(Detail_Store_Activity.this, "网络连接异常，请检查", Toast.LENGTH_SHORT).show();
		}
		updateStoreUI();
	}
	
	/**
	 * The logo comes from BaseActivity.SetStoreLogo rather than from storeInfo's log_img; the
	 * three texts come from storeInfo.
	 */
	private void updateStoreUI() {
		BaseActivity.SetStoreLogo(detail_personal_photo);
		detail_personal_name.setText(storeInfo.getName());
		detail_personal_store.setText(storeInfo.getSlogan());
		detail_personal_zuoyouming.setText(storeInfo.getAddress());
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_personal_me_activity);
		init();
		// Creates the shared object on first use so that storeInfo is never null when
		// updateStoreUI reads it just below.
		if (PersonalActivityAll.Editing_Store_Info==null) {
			PersonalActivityAll.Editing_Store_Info = new StoreInfo();
		}
		storeInfo = PersonalActivityAll.Editing_Store_Info;
		updateStoreUI();
		listener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int orientation = this.getResources().getConfiguration().orientation;
		}
		if (newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO) {
			int hardKeyboardHidden = newConfig.hardKeyboardHidden;
		}
	}
	@Override
	protected void onDestroy() {
		// Removes three temporary images from the image cache: the camera shot named by
		// getCorpImgName, the crop output f_c_image.jpg, and avatar.jpg. Each delete has its own
		// try, so one failure does not stop the others.
		super.onDestroy();
		/*
		 * 删除裁剪后的照片
		 */
		
		String sdPath = FileUtil.getImageCachePath();
		String corpImgName = ImageTools.getCorpImgName();
		try {
			File another1 = new File(sdPath+"/"+corpImgName+".jpg");
			if (another1.exists()) {
				another1.delete();
			}
		} catch (Exception e) {
		
		}
		/*
		 * 删除裁剪后的照片
		 */
		try {
			File another2 = new File(sdPath+"/"+"f_c_image.jpg");
			if (another2.exists()) {
				another2.delete();
			}
		} catch (Exception e) {
		
		}
		try {
			String sdPath1 = FileUtil.getImageCachePath()+"/"+"avatar.jpg";
			File another1 = new File(sdPath1);
			another1.delete();
		} catch (Exception e) {
		
		}
		// Drops the reference to the last picked logo bitmap.
		image = null;
	}

	private void init() {
		loader = new DuanImageUtils();
		ImageView iv_arrow = (ImageView) findViewById(R.id.detail_personal_jiantou1);
		iv_arrow.setVisibility(View.VISIBLE);
		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("企业信息");
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		detail_personal_photo = (ImageView) findViewById(R.id.detail_personal_photo);
		detail_personal_name = (TextView) findViewById(R.id.detail_personal_name);
		detail_personal_store = (TextView) findViewById(R.id.detail_personal_store);
		detail_personal_zuoyouming = (TextView) findViewById(R.id.detail_personal_zuoyouming);
		end_time = (TextView) findViewById(R.id.detail_personal_time);
		which_version = (TextView) findViewById(R.id.detail_personal_version1);
		connect_count = (TextView) findViewById(R.id.detail_personal_version2);
		single_one = (TextView) findViewById(R.id.detail_personal_single);
		/*
		 * 以下四个textview使用之前要得到写入的信息
		 */
		end_time.setText(SPHelper.getInstance(this).getString("end_date", ""));//根据保存的版本时间的设置进行相应时间的设置
		// Role 2 gets the personal label and loses the version and capacity rows. Other roles get
		// the enterprise label, marked as trial when is_pay is exactly "0"; "1" or a missing value
		// ("") gives the plain label.
		if(ManyTools.whichRole(this) == 2){
			single_one.setText("个人管理版");
			which_version.setVisibility(View.GONE);
			connect_count.setVisibility(View.GONE);
		}else{
			if (SPHelper.getInstance(this).getString("is_pay", "").equals(0+"")) {//试用版本企业账号设置
				which_version.setText("企业管理版（试用）");
			}else {
				which_version.setText("企业管理版");//正常企业账号设置
			}
			
			// For example, a saved capacity of "5" reads "可绑定5个专业版"; with nothing saved the number
			// is simply absent.
			connect_count.setText("可绑定"+SPHelper.getInstance(this).getString(Constants.CAPACITY, "")+"个专业版");//根据企业账号保存的容量值来显示几个专业版
			single_one.setVisibility(View.GONE);
		}
		
		rl_item1 = (RelativeLayout) findViewById(R.id.rl_item1);// Logo

		rl_item2 = (RelativeLayout) findViewById(R.id.rl_item2);// 店名
		rl_item3 = (RelativeLayout) findViewById(R.id.rl_item3);
		rl_item4 = (RelativeLayout) findViewById(R.id.rl_item4);
		rl_item5 = (RelativeLayout) findViewById(R.id.rl_item_store);// 店面标语
		rl_item5.setBackgroundResource(R.drawable.me_item_background);
		rl_item6 = (RelativeLayout) findViewById(R.id.rl_item6);// 地址
		rl_item7 = (RelativeLayout) findViewById(R.id.rl_item7);
		rl_item7.setVisibility(View.GONE);
		rl_version = (RelativeLayout) findViewById(R.id.rl_item_version);// 版本
		rl_time = (RelativeLayout) findViewById(R.id.rl_item_time);// 有效期
		rl_version.setVisibility(View.VISIBLE);
		rl_time.setVisibility(View.VISIBLE);

		touxiang = (TextView) findViewById(R.id.touxiang);
		guanli_storename = (TextView) findViewById(R.id.guanli_storename);
		guanli_store_sign = (TextView) findViewById(R.id.guanli_store_sign);
		guanli_address = (TextView) findViewById(R.id.guanli_address);
		guanli_mingpian = (TextView) findViewById(R.id.guanli_mingpian);
		// Rows 3, 4 and 7 are hidden on this screen; the slogan row uses the rl_item_store id.
		rl_item3.setVisibility(View.GONE);
		rl_item4.setVisibility(View.GONE);
		// 以下是赋值
		touxiang.setText("Logo");
		guanli_storename.setText("店名");
		guanli_store_sign.setText("店面口号");
		guanli_address.setText("地址");
		guanli_mingpian.setText("店面名片");

	}

	private void listener() {
		iv_priceback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Detail_Store_Activity.this.finish();
			}
		});
		rl_item1.setOnClickListener(new OnClickListener() {//点击选择Logo图片

			@Override
			public void onClick(View v) {
				getPhotos();
			}
		});
		// The name and slogan editors both start with request code 200 and receive the shared
		// storeInfo plus FromWhere "guanli". Their replies are told apart by result code 2 or 3,
		// not by the request code.
		rl_item2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("StoreInfo", storeInfo);
				intent.putExtra("FromWhere", "guanli");
				intent.setClass(Detail_Store_Activity.this, ChangeNameActivity.class);
				startActivityForResult(intent,200);
			}
		});
		rl_item5.setOnClickListener(new OnClickListener() {//点击修改店面标语

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("StoreInfo", storeInfo);
				intent.putExtra("FromWhere", "guanli");
				intent.setClass(Detail_Store_Activity.this, ChangeSloganActivity.class);
				startActivityForResult(intent,200);
			}
		});
		// The address editor starts with request 100; its reply arrives as result code 4.
		rl_item6.setOnClickListener(new OnClickListener() {//点击修改地址
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("StoreInfo", storeInfo);
						intent.putExtra("FromWhere", "guanli");
						intent.setClass(Detail_Store_Activity.this, ChangeAddressActivity.class);
						startActivityForResult(intent,100);
					}
				});
		

	}

	/**
	 * Last decoded logo bitmap. It is reset at the start of every RESULT_OK result and on destroy.
	 */
	private Bitmap image = null;
	private String imgTag = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Dispatch is on resultCode first. RESULT_OK means an image step finished, and requestCode
		// says which one. Codes 2, 3 and 4 are editor replies. Any other result, such as a cancel,
		// changes nothing.
		switch (resultCode) {
		case RESULT_OK:

			image = null;
			String sdPath = FileUtil.getImageCachePath();
			String corpImgName = ImageTools.getCorpImgName();

			// Camera step: the shot must exist and decode (at most 650x650). It is then re-saved
			// at quality 60 under the same name, so the cropper reads the reduced file. The method
			// returns without uploading, because the crop reply comes back as request 200.
			if(100 == requestCode){

				ImageTools.ClearNewTempImages(this);
				if(!ImageTools.findPhotoFromSDCard(sdPath, corpImgName)){
					Toast.makeText(this, "拍照失败!",Toast.LENGTH_SHORT).show();
					return;
				}
				Bitmap tmp_image = ImageTools.decodePhotoFromSDCard(sdPath,corpImgName,650,650,true);
				if(tmp_image == null){
					Toast.makeText(this, "拍照失败!",Toast.LENGTH_SHORT).show();
					return;
				}
				ImageTools.savePhotoToSDCard(tmp_image, sdPath, corpImgName,60);
				startPhotoZoom(Uri.fromFile(new File(sdPath,corpImgName + ".jpg")),null);
				return;
			}else if (200 == requestCode) {

				// The raw shot is no longer needed once cropped. The delete uses the name fetched
				// at the top of the method, before generateNewCorpImgTag runs.
				try {//删除裁剪后的照片
					File another = new File(sdPath+"/"+corpImgName+".jpg");
					if (another.exists()) {
						another.delete();
					}
				} catch (Exception e) {

				}
				ImageTools.generateNewCorpImgTag();
				if (!ImageTools.findPhotoFromSDCard(sdPath, "f_c_image")) {
					Toast.makeText(this, "裁剪失败!", Toast.LENGTH_SHORT).show();
					return;
				}
				image = ImageTools.decodePhotoFromSDCard(sdPath,"f_c_image", 350, 350, false);

			} else if (400 == requestCode) {
				// A picker that ignores the crop and output extras hands back only the address of
				// the picked image, which is then copied to f_c_image.jpg.
				if (!ImageTools.findPhotoFromSDCard(sdPath, "f_c_image") && data != null && data.getData() != null) {
					ImageTools.copyPhotoToSDCard(this, data.getData(), sdPath, "f_c_image");
				}
				// Checked again after the copy attempt; the file may still be missing if the copy
				// failed or no address came back.
				if (!ImageTools.findPhotoFromSDCard(sdPath, "f_c_image")) {
					Toast.makeText(this, "取图失败!",Toast.LENGTH_SHORT).show();
					return;
				}
				image = ImageTools.decodePhotoFromSDCard(sdPath,"f_c_image", 350,350, true);

			}
			// Every image path ends here. A RESULT_OK with a request code other than 100, 200 or
			// 400 also arrives with image null and shows this toast.
			if (image == null) {
				Toast.makeText(getApplicationContext(), "图片加载失败!",Toast.LENGTH_SHORT).show();
				return;
			}

			// The crop or copy output is deleted once decoded; the bitmap now lives only in
			// memory.
			try {//删除裁剪后的照片
				File another = new File(sdPath+"/"+"f_c_image.jpg");
				if (another.exists()) {
					another.delete();
				}
			} catch (Exception e) {

			}

			detail_personal_photo.setImageBitmap(image);
			// The bitmap is re-encoded to a file at quality 60 and sent as log_img together with
			// the saved user name.
			File file = FileUtil.bitmap2file(image,60);
			
			RequestParams params = new RequestParams();
			try {
				params.put("log_img", file);
			} catch (FileNotFoundException e) {
				Toast.makeText(Detail_Store_Activity.this, "文件不存在", 1000).show();
				return;
			}
			params.put("user", SPHelper.getInstance(this).getString("user", null));

			String requestURL = AllUrlUtil.URLMap.get("URL_shop_edit")+"?token="+Constants.token;
			// the field is emptied by another pick or by leaving the screen before the reply
			final Bitmap logo = image;
			AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
			// On state 200 the logo is cached as f_logo_img and store_local_photo is set true. If
			// that save throws, the bitmap is kept in Constants.store_photo with the flag false.
			// The logo view is then redrawn. A null reply shows nothing.
			client.post(requestURL, params, new AsyncHttpResponseHandler() {
				public void onFailure(Throwable error) {
					Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();

				}
				public void onSuccess(String content) {
					Log.i("AsyncHttpClient", String.valueOf(content));

					try {
						if (content != null) {
							JSONObject obj = new JSONObject(content);
							if (200 == obj.getInt("state")) {
								Toast.makeText(getApplicationContext(),"修改成功!", Toast.LENGTH_SHORT).show();
								try {
									String sdCard = FileUtil.getImageCachePath();
									ImageTools.savePhotoToSDCard(logo, sdCard,"f_logo_img",60);
									Constants.store_local_photo = true;
								} catch (Exception e) {
									Constants.store_photo = logo;
									Constants.store_local_photo = false;
								}
								BaseActivity.SetStoreLogo(detail_personal_photo);
							} else {//修改失败时显示
								Toast.makeText(getApplicationContext(),"修改失败!", Toast.LENGTH_SHORT).show();
							}

						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();
						e.printStackTrace();
					}

				}
			});
			break;
		case 2://修改店名	

			// Editor replies only update storeInfo and the label here; this method sends no
			// request for them.
			String new_name = data.getStringExtra("new_name");
			storeInfo.setName(new_name);
			detail_personal_name.setText(new_name);
			break;

		case 3://修改店面口号

			String new_slogan = data.getStringExtra("new_slogan");
			storeInfo.setSlogan(new_slogan);
			detail_personal_store.setText(new_slogan);
			break;
		case 4://修改店面地址

			String new_address = data.getStringExtra("new_address");
			storeInfo.setAddress(new_address);
			detail_personal_zuoyouming.setText(new_address);
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs only when ShowToastUtil.showNoSDCToast returns true. It asks the system crop action for
	 * a square 300x300 JPEG written to desUri, which defaults to f_c_image.jpg in the cache.
	 * return-data is false, so the result is read from that file when request 200 returns.
	 */
	public void startPhotoZoom(Uri srcUri, Uri desUri) {
		if(ShowToastUtil.showNoSDCToast(this.getApplicationContext())){
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(srcUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			if(desUri == null){
				desUri = Uri.fromFile(new File(FileUtil.getImageCachePath(),"f_c_image.jpg"));
			}
			intent.putExtra("return-data", false);
			intent.putExtra("output", desUri);
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, 200);
		}
	}
	
	/**
	 * Builds a new dialog on each call, with cancel, camera and gallery buttons, docked to the
	 * bottom at full screen width.
	 */
	private Dialog getPhotos(){
		photoDialog = new Dialog(this,R.style.photoDialog);
		 photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setContentView(R.layout.dialog_take_photo);
		TextView tv_cancel = (TextView) photoDialog.findViewById(R.id.textView1);
		TextView tv_photo = (TextView) photoDialog.findViewById(R.id.textView2);
		TextView tv_xiangce = (TextView) photoDialog.findViewById(R.id.textView3);
		/*
		 * 以下是取消按钮的监听
		 */
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});
		/*
		 * 以下是选择照相的监听
		 * 
		 * 
		 */
		tv_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ShowToastUtil.showNoSDCToast(getApplicationContext())){
					// Runs before the camera starts; the request-100 branch later calls
					// ClearNewTempImages.
					ImageTools.CatchOlderImageList();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					
					// The shot is written to the cache under the crop name, which is the file the
					// request-100 branch looks for.
					Uri imageUri = Uri.fromFile(new File(FileUtil.getImageCachePath(),ImageTools.getCorpImgName()+".jpg"));
					intent.putExtra("return-data", false);
					intent.putExtra("output", imageUri);
				 	startActivityForResult(intent, 100);
					photoDialog.dismiss();
				}
				
			}
		});
		/*
		 * 以下是相册的监听事件
		 * 
		 * 
		 */
		tv_xiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ShowToastUtil.showNoSDCToast(getApplicationContext())){
					// Crop extras and an output file are requested from the picker; the
					// request-400 branch also copes with pickers that ignore them.
					Uri imageUri = Uri.fromFile(new File(FileUtil.getImageCachePath(),"f_c_image.jpg"));
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					openAlbumIntent.putExtra("crop", "true");
					openAlbumIntent.putExtra("outputX", 300);
					openAlbumIntent.putExtra("outputY", 300);
					openAlbumIntent.putExtra("aspectX", 1);
					openAlbumIntent.putExtra("aspectY", 1);
					openAlbumIntent.putExtra("return-data", false);
					openAlbumIntent.putExtra("output", imageUri);
					openAlbumIntent.putExtra("outputFormat", "JPEG");
					startActivityForResult(openAlbumIntent, 400);
					photoDialog.dismiss();
				}
			}
		});
		/*
		 * 设置对话框的样式
		 */
		Window diaWindow = photoDialog.getWindow();
		WindowManager.LayoutParams lp = diaWindow.getAttributes();
		diaWindow.setGravity(Gravity.BOTTOM);
		diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stretches the dialog to the full display width.
		lp.width= dm.widthPixels;
		diaWindow.setAttributes(lp);
		photoDialog.show();
		return photoDialog;
				
	}
}
