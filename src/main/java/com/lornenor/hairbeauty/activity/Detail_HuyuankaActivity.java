/*
 * Shows one membership-card price entry passed in the starting intent and, when the stored role is
 * "2", lets the user change its photo, name, price and description or delete it. onCreate reads
 * the role and the PriceInfo extra, binds views in init, fills them in updateUI and only then
 * attaches the edit listeners. A photo change runs through chained activity results: a camera
 * capture (request 100) is rescaled and sent to the crop screen (request 200), while a picker
 * request (400) asks for a cropped f_c_image.jpg directly. The decoded bitmap is then uploaded.
 * The shared handler field receives both the delete response (what 1) and the upload response
 * (what 20).
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PriceInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail_HuyuankaActivity extends Activity {
	private static final String Tag = "Detail_HuyuankaActivity";
	private TextView common_top,detail_price_name,detail_price_jiage,detail_price_shuoming;
	private ImageView detail_price_icon,iv_priceback,iv_choose;
	private RelativeLayout huiyuanka_photo,huiyuanka_name,huiyuanka_price,huiyuanka_shuoming;
	private LinearLayout guanliban,jiantou1,jiantou2,jiantou3;
	private Button delete;
	private DuanImageUtils loader;
	private Dialog alertDialog,photoDialog;
	/**
	 * Read once in onCreate, defaulting to "0"; only "2" switches the title, shows the edit
	 * controls and attaches the listeners.
	 */
	private String role;
	private TextView tv_addimage;
	/**
	 * Edit results write into this object, so each later edit screen receives the values already
	 * changed on this screen.
	 */
	private PriceInfo huiyuankaInfo;
	/**
	 * Reset to null at the start of every RESULT_OK result, so a step that decodes nothing is
	 * caught by the null check before upload.
	 */
	private Bitmap image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_price_activity);
		role=SPHelper.getInstance(this).getString("role", "0");
		// The starting intent must carry a PriceInfo under "Price_Huiyuanka_Info"; with no extras
		// at all, getExtras() returns null and this line throws.
		huiyuankaInfo=(PriceInfo) getIntent().getExtras().getSerializable("Price_Huiyuanka_Info");
		Log.i(Tag, huiyuankaInfo.getTitle()+huiyuankaInfo.getPrice());
		init();
		updateUI();
		// Listener uses the views bound in init, so it must run after init; for other roles the
		// rows stay inert.
		if(role.equals("2")){
			Listener();
		} 
	} 

	/**
	 * Each row opens an edit screen with the current PriceInfo under request codes 100, 200 and
	 * 300; onActivityResult applies those edits by result code 2, 3 or 4, not by request code.
	 */
	private void Listener() {
		huiyuanka_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhotos();
			}
		});
		huiyuanka_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Intent intent = new Intent();
				intent.putExtra("PriceInfo", huiyuankaInfo);
				intent.setClass(Detail_HuyuankaActivity.this, AlterProjectNameActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		huiyuanka_price.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Intent intent = new Intent();
				intent.putExtra("PriceInfo", huiyuankaInfo);
				intent.setClass(Detail_HuyuankaActivity.this, AlterProjectPriceActivity.class);
				startActivityForResult(intent, 200);
			}
		});
		huiyuanka_shuoming.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Intent intent = new Intent();
				intent.putExtra("PriceInfo", huiyuankaInfo);
				intent.setClass(Detail_HuyuankaActivity.this, AlterProjectShuomingActivity.class);
				startActivityForResult(intent, 300);
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request is sent only from the positive button; "取消" just closes the
				// dialog.
				alertDialog = new AlertDialog.Builder(Detail_HuyuankaActivity.this).setTitle("提示").setMessage("确定要删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 向服务器传递要删除的项目
						Map<String,String> data = new HashMap<String, String>();
						data.put("id", huiyuankaInfo.getId()+"");
						data.put("token",Constants.token);
						handler.showLoadingDialog();
						// The 1 is the what code that the handler checks, so a successful delete
						// closes this screen.
						StartThreadUtil.getStringByGetUTF8(handler,AllUrlUtil.URLMap.get("URL_price_delete"),1,data);
					}
				}).setNegativeButton("取消", null).create();
				alertDialog.show();
			}
		}); 
	} 

	private void init() {
		common_top=(TextView) findViewById(R.id.common_top);
		if(role.equals("2")){
			common_top.setText("会员卡编辑");
		}else{
			common_top.setText("查看会员卡");
		}
		iv_priceback=(ImageView) findViewById(R.id.iv_priceback);
		guanliban=(LinearLayout) findViewById(R.id.guanliban);
		delete=(Button) findViewById(R.id.price_delete);
		detail_price_icon=(ImageView) findViewById(R.id.detail_price_icon);
		detail_price_name=(TextView) findViewById(R.id.detail_price_name);
		detail_price_jiage=(TextView) findViewById(R.id.detail_price_jiage);
		detail_price_shuoming=(TextView) findViewById(R.id.detail_price_shuoming);
		huiyuanka_photo=(RelativeLayout) findViewById(R.id.huiyuanka_photo);
		huiyuanka_name=(RelativeLayout) findViewById(R.id.huiyuanka_name);
		huiyuanka_price=(RelativeLayout) findViewById(R.id.huiyuanka_price);
		huiyuanka_shuoming=(RelativeLayout) findViewById(R.id.huiyuanka_shuoming);
		iv_choose=(ImageView) findViewById(R.id.iv_choose);
		// Hidden for every role.
		iv_choose.setVisibility(View.INVISIBLE);
		loader=new DuanImageUtils();
		tv_addimage=(TextView) findViewById(R.id.tv_addimage);
		jiantou1=(LinearLayout) findViewById(R.id.jiantou1);
		jiantou2=(LinearLayout) findViewById(R.id.jiantou2);
		jiantou3=(LinearLayout) findViewById(R.id.jiantou3);
	} 

	/**
	 * Fills the views from huiyuankaInfo, e.g. price 200 shows as "200元"; INVISIBLE keeps the
	 * hidden controls' layout space instead of collapsing it.
	 */
	private void updateUI() {
		tv_addimage.setVisibility(View.INVISIBLE);
		loader.showImage(huiyuankaInfo.getThumb(), detail_price_icon);
		detail_price_name.setText(huiyuankaInfo.getTitle());
		detail_price_jiage.setText(huiyuankaInfo.getPrice()+"元");
		detail_price_shuoming.setText(huiyuankaInfo.getSummary());
		if(role.equals("2")){
			guanliban.setVisibility(View.VISIBLE);
			jiantou1.setVisibility(View.VISIBLE);
			jiantou2.setVisibility(View.VISIBLE);
			jiantou3.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
		}else{
			guanliban.setVisibility(View.INVISIBLE);
			jiantou1.setVisibility(View.INVISIBLE);
			jiantou2.setVisibility(View.INVISIBLE);
			jiantou3.setVisibility(View.INVISIBLE);
			delete.setVisibility(View.INVISIBLE);
		}
		// The back button works for every role.
		iv_priceback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				finish();
			} 
		});
	}
	//处理拍照、裁剪、选图及修改界面返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode; RESULT_OK is -1 on Android, so it never collides with the edit
		// codes 2, 3 and 4.
		switch (resultCode) {
		case RESULT_OK:
			image=null;
			String sdPath = FileUtil.getImageCachePath();
			String corpImgName = ImageTools.getCorpImgName();
			// Camera result: the capture was saved under getCorpImgName, which stays unchanged
			// until generateNewCorpImgTag runs after the crop, so the same name finds the file
			// here.
			if (100 == requestCode) {
				ImageTools.ClearNewTempImages(Detail_HuyuankaActivity.this);
				if (!(ImageTools.findPhotoFromSDCard(sdPath,corpImgName))) {
					Toast.makeText(getApplicationContext(), "拍照失败!",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Decodes within 650×650 and saves it back under the same name at quality 60, so
				// the crop screen reads the smaller file.
				Bitmap tmp_image = ImageTools.decodePhotoFromSDCard(sdPath,corpImgName, 650, 650, true);
				if (tmp_image == null) {
					Toast.makeText(getApplicationContext(), "拍照失败!",
							Toast.LENGTH_SHORT).show();
					break;
				}
				ImageTools.savePhotoToSDCard(tmp_image, sdPath,corpImgName, 60);
				// A null destination makes startPhotoZoom write the crop to f_c_image.jpg, which
				// request 200 then reads.
				startPhotoZoom(
						Uri.fromFile(new File(sdPath,corpImgName + ".jpg")), null);
				// The crop's result (request 200) brings the picture.
				break;
			} else {
				// Crop result: the intermediate camera file is removed and a new name tag
				// generated, so the next capture writes a fresh file; the crop itself is decoded
				// within 350×350.
				if (200 == requestCode) {
					try {
						File another = new File(sdPath + "/" + corpImgName
								+ ".jpg");
						if (another.exists())
							another.delete();
	
					} catch (Exception e) {
					}
					ImageTools.generateNewCorpImgTag();
					if (!(ImageTools.findPhotoFromSDCard(sdPath,"f_c_image"))) {
						Toast.makeText(getApplicationContext(), "裁剪失败!",
								Toast.LENGTH_SHORT).show();
						break;
					}
					image = ImageTools.decodePhotoFromSDCard(sdPath,"f_c_image", 350, 350, false);
				} else {
					// The picker was asked to write its cropped output straight to f_c_image.jpg,
					// so no separate crop step follows.
					if (400== requestCode) {
						if (!(ImageTools.findPhotoFromSDCard(sdPath,"f_c_image"))) {
							Toast.makeText(this, "取图失败!",
									Toast.LENGTH_SHORT).show();
							break;
						}
						image = ImageTools.decodePhotoFromSDCard(sdPath,"f_c_image", 350, 350, false);
					}
				}
			}
			// Any other request code arriving with RESULT_OK leaves image null and ends at this
			// toast without uploading.
			if (image == null) {
				Toast.makeText(getApplicationContext(), "图片加载失败!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			try {
				// Removes f_c_image.jpg once decoded, so a later crop or pick cannot pick up this
				// old file.
				File another = new File(sdPath+"/"+"f_c_image.jpg");
				another.delete();
			} catch (Exception e) {
			}
			tv_addimage.setVisibility(View.INVISIBLE);
			detail_price_icon.setImageBitmap(image);
			// 照片由image存储着当前选择的照片
			File file = FileUtil.bitmap2file(image, 60);
			RequestParams params = new RequestParams();
			params.put("id",huiyuankaInfo.getId()+"");
			try {
				params.put("thumb", file);
			} catch (FileNotFoundException e) {
				Toast.makeText(Detail_HuyuankaActivity.this, "图片上传失败", 1000).show();
				return;
			}
			String requestURL = AllUrlUtil.URLMap
					.get("URL_price_edit") + "?token=" + Constants.token;
			AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
			// The 20 is the what code the handler uses to report "修改成功" or "修改失败".
			client.post(requestURL, params, new AsyncHttpResponseHandler(
					handler, 20) {
			});
			break;
		case 2:
			// 显示返回的修改内容
			String new_name=data.getStringExtra("new_name");
			detail_price_name.setText(new_name);
			huiyuankaInfo.setTitle(new_name);
			break;
		case 3:
			// 显示返回的修改内容
			String new_price=data.getStringExtra("new_price");
			detail_price_jiage.setText(new_price+"元");
			// Price is kept as an int, so "new_price" must be a decimal integer string: "88" shows
			// "88元" and stores 88, while any other text makes parseInt throw.
			huiyuankaInfo.setPrice(Integer.parseInt(new_price));
			break;
		case 4:
			// 显示返回的修改内容
			String new_shuoming=data.getStringExtra("new_shuoming");
			// Result code 4 carries the new description under "new_shuoming".
			detail_price_shuoming.setText(new_shuoming);
			huiyuankaInfo.setSummary(new_shuoming);
			break;
		}
		
	}
	
	/**
	 * Builds a bottom-anchored, full-width dialog whose three text views are cancel, camera and
	 * picker; each option dismisses the dialog after launching its activity.
	 */
	private Dialog getPhotos() {
		photoDialog = new Dialog(this, R.style.photoDialog);
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setContentView(R.layout.dialog_take_photo);
		TextView tv_cancel = (TextView) photoDialog.findViewById(R.id.textView1);
		TextView tv_photo = (TextView) photoDialog.findViewById(R.id.textView2);
		TextView tv_xiangce = (TextView) photoDialog.findViewById(R.id.textView3);
		tv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});
		tv_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both options proceed only when showNoSDCToast returns true; otherwise the dialog
				// stays open.
				if (ShowToastUtil
						.showNoSDCToast(getApplicationContext())) {
					// Called before capture, paired with ClearNewTempImages when the camera result
					// arrives.
					ImageTools.CatchOlderImageList();
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					Uri imageUri = Uri
							.fromFile(new File(
									FileUtil
											.getImageCachePath(),ImageTools.getCorpImgName() + ".jpg"));
					// The camera writes the full image to the EXTRA_OUTPUT file named by
					// getCorpImgName, which the request-100 branch looks up.
					intent.putExtra("return-data", false);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, 100);
					
					photoDialog.dismiss();
				}
			}
		});
		tv_xiangce.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (ShowToastUtil
						.showNoSDCToast(getApplicationContext())) {
					Uri imageUri = Uri.fromFile(new File(
							FileUtil.getImageCachePath(),
							"f_c_image.jpg"));
					Intent openAlbumIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					// Asks the picker for a 300×300, 1:1 JPEG crop written to f_c_image.jpg, the
					// same file the crop screen uses.
					openAlbumIntent.putExtra("crop", "true");
					openAlbumIntent.putExtra("outputX", 300);
	                openAlbumIntent.putExtra("outputY", 300);
					openAlbumIntent.putExtra("aspectX", 1);
					openAlbumIntent.putExtra("aspectY", 1);
					openAlbumIntent.putExtra("return-data", false);
					openAlbumIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					openAlbumIntent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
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
		// Stretches the dialog to the full screen width, e.g. 1080 px on a 1080-pixel-wide
		// display.
		lp.width = dm.widthPixels;
		diaWindow.setAttributes(lp);
		photoDialog.show();
		return photoDialog;
	}
	
	/**
	 * 处理删除和修改请求的结果
	 */
	private AsyncHttpJSONHandler handler = new AsyncHttpJSONHandler(this) {
		@Override
		public void doPreHandleResult(int what, int statusCode) {
		}

		@Override
		public boolean doSuccessCustomer(int what, int statusCode,
				JSONObject content) throws JSONException {
			if (what == 1) {
				Detail_HuyuankaActivity.this.finish();
			} else if (what == 20) {
				showMsgTip(false, "修改成功");
			}
			return true;
		}

		@Override
		public boolean doErrorCustomer(int what, JSONObject content)
				throws JSONException {
			if (what == 1) {
				showMsgTip(false, "删除失败");
			} else if (what == 20) {
				showMsgTip(false, "修改失败");
			}
			return true;
		}
	};
	/**
	 * Launches the system crop action on srcUri for a square 300×300 JPEG written to desUri or,
	 * when that is null, to f_c_image.jpg; the result returns as request 200. When showNoSDCToast
	 * returns false nothing is launched, so no crop result arrives.
	 */
	public void startPhotoZoom(Uri srcUri, Uri desUri) {
		if (ShowToastUtil
				.showNoSDCToast(getApplicationContext())) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(srcUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			Uri uri=desUri;
			if (desUri==null) {
				uri=Uri.fromFile(new File(
						FileUtil.getImageCachePath(),
						"f_c_image.jpg"));
			}
			
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, 200);
		}
	}
}
