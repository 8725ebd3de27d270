/*
 * Shows one price item of a salon menu and, for the role "2" user, lets it be edited,
 * re-photographed or deleted. onCreate reads the PriceInfo extra, then init binds views and sets
 * the title, Listener wires clicks, and updateUI fills the fields. Edits are made in separate
 * screens and come back through onActivityResult, which updates both the labels and huiyuankaInfo.
 * A new picture goes camera → compress → crop, or album-with-crop, into a cache file. That file is
 * decoded, shown and posted to the server. Deletion goes through the shared AsyncHttpJSONHandler,
 * whose success path closes the screen.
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

public class Detail_XijianchuiActivity extends Activity {
	private RelativeLayout huiyuanka_photo,huiyuanka_name,huiyuanka_price,huiyuanka_shuoming;
	private LinearLayout  jiantou1,jiantou2,jiantou3;
	private ImageView iv_priceback,detail_price_icon;
	private static final String Tag="Detail_HuyuankaActivity";
	private TextView detail_price_name,detail_price_jiage,detail_price_shuoming,common_top,detail_price_name1,tv_addimage;
	private PriceInfo huiyuankaInfo;
	/**
	 * Category code from the "sign" extra; values "2" to "8" select the title in init.
	 */
	private String sign;
	/**
	 * Stored role, defaulting to "0" when none is saved; only "2" gets the editing listeners and
	 * visible arrows and delete button.
	 */
	private String role;
	private Button delete;
	private DuanImageUtils loader;
	private Dialog photoDialog,alertDialog;
	/**
	 * Bitmap decoded from the cropped file; the upload in onActivityResult only proceeds when it
	 * is non-null.
	 */
	private Bitmap image;
	/**
	 * Order matters: init must bind the views before Listener and updateUI use them. A missing
	 * extras bundle or PriceInfo throws here or at the Log call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_price_activity);
		SPHelper sp=SPHelper.getInstance(this);
		role=sp.getString("role", "0");
		huiyuankaInfo=(PriceInfo) this.getIntent().getExtras().getSerializable("PriceInfo");
		//接受传过来的类型标记
		sign=this.getIntent().getStringExtra("sign");
		Log.i(Tag, huiyuankaInfo.getTitle()+huiyuankaInfo.getPrice());
		init();
		Listener();
		updateUI();
	}

	/**
	 * Everything except the back button is attached only inside the role "2" branch, so other
	 * roles get a read-only screen.
	 */
	private void Listener() {
		
		//如果是老板
		if(role.equals("2")){
			//拍照点击事件
			huiyuanka_photo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getPhotos();
				}
			});
			
		/**
		 *	项目名称点击事件
		 */
		huiyuanka_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.putExtra("PriceInfo", huiyuankaInfo);
				intent.setClass(Detail_XijianchuiActivity.this, AlterProjectNameActivity.class);
				// onActivityResult switches on the result code first, so this editor's reply is
				// recognized by result code 2 even though request code 100 is also used for the
				// camera.
				startActivityForResult(intent, 100);
			}
		});
		
		
		
		/**
		 *	价格点击事件
		 */
		huiyuanka_price.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.putExtra("PriceInfo", huiyuankaInfo);
				intent.setClass(Detail_XijianchuiActivity.this, AlterProjectPriceActivity.class);
				startActivityForResult(intent, 200);
			}
		});
		/**
		 *	说明点击事件
		 */
		huiyuanka_shuoming.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.putExtra("PriceInfo", huiyuankaInfo);
				intent.setClass(Detail_XijianchuiActivity.this, AlterProjectShuomingActivity.class);
				startActivityForResult(intent, 300);
			}
		});
		
		
		
		//删除按钮的点击事件
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Detail_XijianchuiActivity.this);  
				builder.setTitle("提示");
				builder.setMessage("确定要删除？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete request carries the item id and the global token; what = 1
						// routes its replies to case 1 of each handler callback.
						Map<String, String> data =new HashMap<String, String>();
						data.put("id", huiyuankaInfo.getId()+"");
						data.put("token", Constants.token);
						//显示加载提示框
						handler.showLoadingDialog();
						StartThreadUtil.getStringByGetUTF8(handler, AllUrlUtil.URLMap.get("URL_price_delete"), 1, data);
					}
				});
				// A null listener still closes the dialog, so "取消" only dismisses it.
				builder.setNegativeButton("取消", null);
				alertDialog = builder.create();
				alertDialog.show();
				
			}
		});
		}
		//返回按钮的点击事件
		iv_priceback.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Detail_XijianchuiActivity.this.finish();
				}
			});
		
	}

	/**
	 * Chooses the title from sign and role, e.g. sign "4" with role "1" gives "查看染发". A sign
	 * outside "2" to "8" leaves the layout's title unchanged, and a null sign throws on equals.
	 */
	private void init() {
		common_top=(TextView) findViewById(R.id.common_top);

		if(sign.equals("2")){
			if(role.equals("2")){
				common_top.setText("洗剪吹编辑");
			}else{
				common_top.setText("查看洗剪吹");
			}
		}else if(sign.equals("3")){
			if(role.equals("2")){
				common_top.setText("烫发编辑");
			}else{
				common_top.setText("查看烫发");
			}
		}else if(sign.equals("4")){
			if(role.equals("2")){
				common_top.setText("染发编辑");
			}else{
				common_top.setText("查看染发");
			}
		}else if(sign.equals("5")){
			if(role.equals("2")){
				common_top.setText("头发护理编辑");
			}else{
				common_top.setText("查看头发护理");
			}
		}else if(sign.equals("6")){
			if(role.equals("2")){
				common_top.setText("头皮护理编辑");
			}else{
				common_top.setText("查看头皮护理");
			}
		}else if(sign.equals("7")){
			if(role.equals("2")){
				common_top.setText("洗护编辑");
			}else{
				common_top.setText("查看洗护");
			}
		}else if(sign.equals("8")){
			if(role.equals("2")){
				common_top.setText("饰发品编辑");
			}else{
				common_top.setText("查看饰发品");
			}
		}
		
		detail_price_name1=(TextView) findViewById(R.id.detail_price_name1);
		
		detail_price_name1.setText("项目名称");
		delete=(Button) findViewById(R.id.price_delete);
		huiyuanka_photo=(RelativeLayout) findViewById(R.id.huiyuanka_photo);
		huiyuanka_name=(RelativeLayout) findViewById(R.id.huiyuanka_name);
		huiyuanka_price=(RelativeLayout) findViewById(R.id.huiyuanka_price);
		huiyuanka_shuoming=(RelativeLayout) findViewById(R.id.huiyuanka_shuoming);
		iv_priceback=(ImageView) findViewById(R.id.iv_priceback);
		jiantou1=(LinearLayout) findViewById(R.id.jiantou1);
		jiantou2=(LinearLayout) findViewById(R.id.jiantou2);
		jiantou3=(LinearLayout) findViewById(R.id.jiantou3);
		detail_price_icon=(ImageView) findViewById(R.id.detail_price_icon);
		detail_price_name=(TextView) findViewById(R.id.detail_price_name);
		detail_price_jiage=(TextView) findViewById(R.id.detail_price_jiage);
		detail_price_shuoming=(TextView) findViewById(R.id.detail_price_shuoming);
		tv_addimage=(TextView) findViewById(R.id.tv_addimage);
		// Loader used by updateUI to fetch the item's thumbnail into detail_price_icon.
		loader=new DuanImageUtils();
	}
	/**
	 * 更新界面
	 */
	private void updateUI() {
		
		tv_addimage.setVisibility(View.INVISIBLE);
		
		loader.showImage(huiyuankaInfo.getThumb(), detail_price_icon);
		detail_price_name.setText(huiyuankaInfo.getTitle());
		// The price is shown with a "元" suffix; case 3 of onActivityResult rebuilds the label the
		// same way.
		detail_price_jiage.setText(huiyuankaInfo.getPrice()+"元");
		detail_price_shuoming.setText(huiyuankaInfo.getSummary());
		
		// Only role "2" has the click listeners, so every other role gets the arrows and the
		// delete button hidden.
		if(!role.equals("2")){
			//如果是店员，则隐藏箭头，隐藏删除按钮,
			jiantou1.setVisibility(View.INVISIBLE);
			jiantou2.setVisibility(View.INVISIBLE);
			jiantou3.setVisibility(View.INVISIBLE);
			delete.setVisibility(View.INVISIBLE);
		}else{
			//如果是老板，则显示箭头，显示删除按钮
			jiantou1.setVisibility(View.VISIBLE);
			jiantou2.setVisibility(View.VISIBLE);
			jiantou3.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Receives replies for requests started with this handler; only what = 1 (delete) is handled
	 * in each callback.
	 */
	private AsyncHttpJSONHandler handler = new AsyncHttpJSONHandler(this){
		@Override
		public boolean doErrorCustomer(int what,JSONObject content)
				throws JSONException {
			
			switch (what) {
			case 1://删除项目接口调取失败后的处理
				
				Toast.makeText(Detail_XijianchuiActivity.this, "删除失败", 2000).show();
				break;
			}
			return true;
		}

		@Override
		public boolean doFailureCustomer(int what,int errorCode) {
			
			switch (what) {
			case 1://删除项目接口网络故障或异常后的处理
				
				Toast.makeText(Detail_XijianchuiActivity.this, "网络错误", 2000).show();
				break;
			}
			return false;
		}

		@Override
		public boolean doSuccessCustomer(int what,int statusCode,JSONObject content)
				throws JSONException {
			switch (what) {
			case 1:
				/**
				 * 删除成功
				 */
				//返回上一个界面
				Detail_XijianchuiActivity.this.finish();
				break;
			}
			return true;
		}
	};
	
	/**
	 * Dispatches on the result code. RESULT_OK is taken as an image step and then split by request
	 * code, while 2, 3 and 4 carry a new name, price or summary.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
		case Activity.RESULT_OK: 
			// Cleared on every OK result so that a bitmap from an earlier pick cannot be uploaded
			// by accident.
			image = null;
			String sdPath = FileUtil.getImageCachePath();
			// Must be the same name that the camera intent used as its output file. In the 200
			// branch it is read before generateNewCorpImgTag, so the delete there still targets
			// the compressed camera file.
			String tmpfile_name = ImageTools.getCorpImgName();
			/**
			 * 按请求码区分拍照、裁剪和相册
			 */
			if(100 == requestCode){//相机
				//压缩拍摄的原图后进行裁剪
				ImageTools.ClearNewTempImages(Detail_XijianchuiActivity.this);
				if(ImageTools.findPhotoFromSDCard(sdPath, tmpfile_name)){
					// The captured photo is decoded with a 650 by 650 bound and saved back at
					// quality 60 before cropping, so the crop tool works on a smaller file.
					Bitmap tmp_image = ImageTools.decodePhotoFromSDCard(sdPath, tmpfile_name,650,650,true);
					if(tmp_image == null){
						Toast.makeText(getApplicationContext(), "拍照失败!", Toast.LENGTH_SHORT).show();
					}else{
						ImageTools.savePhotoToSDCard(tmp_image, sdPath, tmpfile_name, 60);
						// Passing null makes startPhotoZoom write to f_c_image.jpg, which the 200
						// branch then reads.
						startPhotoZoom(Uri.fromFile(new File(sdPath, tmpfile_name+".jpg")), null);
					}
				}else{//找不到符合规范的照片
					Toast.makeText(getApplicationContext(), "拍照失败!", Toast.LENGTH_SHORT).show();
				}	
			} else {
				if(200 == requestCode){//裁剪完成
					//删除压缩文件
					try {
						File fileNoCopy = new File(sdPath + "/"+tmpfile_name+ ".jpg");
						if (fileNoCopy.exists())
							fileNoCopy.delete();
					} catch (Exception e) {
					}
					//生成新的文件名
					ImageTools.generateNewCorpImgTag();
					// Both the camera crop and the album crop end in f_c_image.jpg, so the 200 and
					// 400 branches decode the same file with the same 350 bound.
					if(ImageTools.findPhotoFromSDCard(sdPath, "f_c_image")){
						image = ImageTools.decodePhotoFromSDCard(sdPath, "f_c_image",350,350,false);
					}else{//找不到符合规范的照片
						Toast.makeText(getApplicationContext(), "裁剪失败!", Toast.LENGTH_SHORT).show();
						// This break leaves the outer switch and skips the upload.
						break;
					}
				}else if(400 == requestCode){//直接加载相册选择的图片确定
					if(ImageTools.findPhotoFromSDCard(sdPath, "f_c_image")){
						image = ImageTools.decodePhotoFromSDCard(sdPath, "f_c_image",350,350,false);
					}else{//找不到符合规范的照片
						Toast.makeText(this, "取图失败!", Toast.LENGTH_SHORT).show();
						break;
					}
				}

				// Any OK result whose request code is not 100, 200 or 400 leaves image null and
				// ends here with the load-failure toast.
				if(image == null){
					Toast.makeText(getApplicationContext(), "图片加载失败!", Toast.LENGTH_SHORT).show();
				}else{
					//删除裁剪文件
					try {
						// The bitmap is already in memory, so the cropped file is no longer
						// needed.
						File fileNoCopy = new File(sdPath + "/"+ "f_c_image.jpg");
						fileNoCopy.delete();
					} catch (Exception e) {
					}
					
					// The preview changes before the upload, and a failed upload does not restore
					// the old picture.
					detail_price_icon.setImageBitmap(image);
					/**
					 * 完善一系列的上传数据,并提交到服务器端
					 */
					//将bitmap转换成file格式
					File file=FileUtil.bitmap2file(image,60);
					//文件上传
					RequestParams params = new RequestParams();
					//手动设置明文数据
					params.put("id",huiyuankaInfo.getId()+"");
					try {
						params.put("thumb", file);
					} catch (FileNotFoundException e) {
						Toast.makeText(Detail_XijianchuiActivity.this, "图片上传失败", 1000).show();
						return;
					}
					//拼接出URL
					String urlStr=AllUrlUtil.URLMap.get("URL_price_edit");
					//拼接出动态url
					StringBuilder sb=new StringBuilder();
					sb.append(urlStr);
					sb.append("?");
					String token="token="+Constants.token;
					sb.append(token);
					String requestURL=sb.toString();
					AsyncHttpClient client=new AsyncHttpClient(Constants.user_agent);
					client.post(requestURL, params,new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error) {
							Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();
						}
						@Override
						public void onSuccess(String content) {
							Log.i("AsyncHttpClient", content);
							if(null != content){
								try{
									JSONObject json = new JSONObject(content);
									// Success is judged by the "state" field of the JSON body
									// being 200, not by the HTTP status alone.
									if(200 == json.getInt("state")){
										Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getApplicationContext(), "修改失败!", Toast.LENGTH_SHORT).show();
									}
								} catch(JSONException e){
									Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();
									e.printStackTrace();
								}
							}else{
								Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();
							}
						}
					});
				}
			}
			break;
		case 2:
			// A null data intent would throw here; the result is expected to carry "new_name".
			String new_name=data.getStringExtra("new_name");
			detail_price_name.setText(new_name);
			//更新model层
			huiyuankaInfo.setTitle(new_name);
			break;
		case 3:
			String new_price=data.getStringExtra("new_price");
			detail_price_jiage.setText(new_price+"元");
			// The price is stored as an int, so a reply that is not a whole number throws
			// NumberFormatException here.
			huiyuankaInfo.setPrice(Integer.parseInt(new_price));
			break;
		case 4:
			String new_shuoming=data.getStringExtra("new_shuoming");
			detail_price_shuoming.setText(new_shuoming);
			huiyuankaInfo.setSummary(new_shuoming);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Builds a bottom-sheet style dialog with cancel, camera and album options. The dialog is also
	 * kept in photoDialog so the listeners can dismiss it.
	 */
	private Dialog getPhotos(){
		 photoDialog = new Dialog(this, R.style.photoDialog);
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setContentView(R.layout.dialog_take_photo);
		TextView tv_cancel = (TextView)photoDialog.findViewById(R.id.textView1);
		TextView tv_photo = (TextView)photoDialog.findViewById(R.id.textView2);
		TextView tv_xiangce = (TextView)photoDialog.findViewById(R.id.textView3);
		//取消照相
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});
		//拍照
		tv_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each action proceeds only when this check returns true.
				if(ShowToastUtil.showNoSDCToast(getApplicationContext())){
					ImageTools.CatchOlderImageList();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full photo to the cache path under the current crop
					// name, and the request-code 100 branch looks for it there.
					Uri imageUri = Uri.fromFile(new File(FileUtil.getImageCachePath(), ImageTools.getCorpImgName() + ".jpg"));
					intent.putExtra("return-data", false);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, 100);
					photoDialog.dismiss();
				}
			}
		});
		
		//从相册中选择
		tv_xiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ShowToastUtil.showNoSDCToast(getApplicationContext())){
					// The album picker is asked to crop to a 300 by 300 square itself and write
					// straight to f_c_image.jpg. This is why request code 400 skips the separate
					// crop step.
					Uri imageUri = Uri.fromFile(new File(FileUtil.getImageCachePath()
							,"f_c_image.jpg"));
					
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");  
					//用户裁剪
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
		
		
		Window diaWindow = photoDialog.getWindow();
		WindowManager.LayoutParams lp = diaWindow.getAttributes();
		// The window is pinned to the bottom and its width set to the screen width from
		// DisplayMetrics, so the dialog spans the full display.
		diaWindow.setGravity(Gravity.BOTTOM);//设置显示在底部
		diaWindow.setWindowAnimations(R.style.dialogPhotoAnim); //设置动画
		//宽度设为屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();     
        
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		diaWindow.setAttributes(lp);
		photoDialog.show();
		return photoDialog;
	}
	//裁剪照片200
	public void startPhotoZoom(Uri srcUri, Uri desUri){
		if(ShowToastUtil.showNoSDCToast(getApplicationContext())){
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(srcUri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例  
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高  
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			// A null destination defaults to f_c_image.jpg in the image cache path, the file
			// onActivityResult reads after cropping.
			if(null == desUri){
				desUri = Uri.fromFile(new File(FileUtil.getImageCachePath()
						, "f_c_image.jpg"));
			}
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, 200);	
		}
	}
}
