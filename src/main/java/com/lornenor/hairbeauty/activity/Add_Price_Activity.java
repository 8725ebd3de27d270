/*
 * Lets the user create a new price entry (a name or card level, a price, an optional summary and
 * an optional picture) in the category given by the launching intent, then posts it to the
 * price-add endpoint. The intent's category_id picks the page title and FromWhere picks the name
 * label. A picture comes from the bottom dialog built by getPhotos. The camera path goes to
 * request 100 and then to the crop started by startPhotoZoom (request 200), while the gallery path
 * crops in one step (request 400), and onActivityResult decodes the result into the image field.
 * The save listener uploads whatever picture image last held, and handler1 closes the screen once
 * the server answers success for request 20.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;
import com.lornenor.hairbeauty.util.ShowToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建价目项目
 *
 */
public class Add_Price_Activity extends AllActivity {
	private String category_id;
	private String FromWhere;
	private RelativeLayout huiyuanka_photo;// 相片位置
	private TextView tianjia;// 添加文字
	private EditText detail_price_name;// 卡级别/项目名称
	private EditText detail_price_jiage;// 价格
	private EditText detail_price_shuoming;// 说明
	private ImageView detail_price_icon;// 图片显示
	private Button save_commit;// 保存按钮
	private Button price_delete;
	private TextView common_top;// 顶部标题
	private ImageView iv_priceback;// 返回键
	private TextView detail_price_name1;
	private TextView change2red;

	/**
	 * Picture to upload, where null means no picture and the save listener then sends an empty
	 * thumb. onActivityResult resets it to null on every successful return, so a failed pick drops
	 * an earlier picture.
	 */
	private Bitmap image = null;
	/**
	 * Rebuilt on every getPhotos call, and its camera and gallery listeners dismiss it once they
	 * launch their intent.
	 */
	private Dialog photoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_priceadd_activity);
		category_id = getIntent().getStringExtra("category_id");
		FromWhere = getIntent().getStringExtra("FromWhere");
		Log.i("category_id", category_id);
		init();
		Listener();
	}

	private void Listener() {
		// Keeps the summary box right-aligned while empty and left-aligned once it has non-blank
		// text; whitespace-only text counts as empty because both checks trim.
		detail_price_shuoming.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(detail_price_shuoming.getText()
						.toString().trim())) {
					detail_price_shuoming.setGravity(Gravity.LEFT);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(detail_price_shuoming.getText()
						.toString().trim())) {
					detail_price_shuoming.setGravity(Gravity.RIGHT
							| Gravity.CENTER_VERTICAL);
				}
			}
		});
		huiyuanka_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getPhotos();
			}
		});
		save_commit.setOnClickListener(new OnClickListener() {
			// Held on the listener and overwritten on each click, and used only for the length
			// check.
			String shuomingString;

			// Both name and price must be non-blank after trimming; otherwise only a tip is shown
			// and nothing is sent.
			@Override
			public void onClick(View v) {
				// 两个先填
				if (TextUtils.isEmpty(detail_price_name.getText().toString()
						.trim())
						| TextUtils.isEmpty(detail_price_jiage.getText()
								.toString().trim())) {
					handler1.showMsgTip(true, "信息不完整");
				} else {
					shuomingString = detail_price_shuoming.getText().toString()
							.trim();
					// A summary longer than 30 characters after ToDBC is not sent; the change2red
					// text turns red instead. For example, 31 characters blocks the save, while 30
					// characters or an empty summary passes.
					if (ToDBC(shuomingString).length() > 30) {
						change2red.setTextColor(Color.parseColor("#e74c3c"));
					} else {
						// The values sent are the untrimmed texts, while the checks above use
						// trimmed ones.
						RequestParams params = new RequestParams();
						params.put("title", detail_price_name.getText()
								.toString());
						params.put("summary", detail_price_shuoming.getText()
								.toString());
						params.put("price", detail_price_jiage.getText()
								.toString());
						params.put("category_id", category_id);
						Log.i("Price", detail_price_jiage.getText().toString());
						if (image == null) {
							params.put("thumb", "");
						} else {
							// Writes the bitmap to a file, with 60 as the second argument, so it
							// is sent as a file part; if that file can't be opened the request is
							// dropped before any loading dialog is shown.
							File file = FileUtil.bitmap2file(image, 60);
							try {
								params.put("thumb", file);
							} catch (FileNotFoundException e) {
								handler1.showMsgTip(false, "图片上传失败");
								return;
							}
						}
						// The token goes as a query parameter, not in the form body.
						String requestURL = AllUrlUtil.URLMap
								.get("URL_price_add")
								+ "?token="
								+ Constants.token;
						handler1.showLoadingDialog();
						AsyncHttpClient client = new AsyncHttpClient(
								Constants.user_agent);
						// Request code 20 routes the server's answer to handler1's
						// doSuccessCustomer or doErrorCustomer.
						client.post(requestURL, params,
								new AsyncHttpResponseHandler(handler1, 20) {
								});
					}
				}
			}
		});
		iv_priceback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		huiyuanka_photo = (RelativeLayout) findViewById(R.id.huiyuanka_photo);
		tianjia = (TextView) findViewById(R.id.tianjia);
		detail_price_name = (EditText) findViewById(R.id.detail_price_name);
		detail_price_jiage = (EditText) findViewById(R.id.detail_price_jiage);
		detail_price_shuoming = (EditText) findViewById(R.id.detail_price_shuoming);
		detail_price_icon = (ImageView) findViewById(R.id.detail_price_icon);
		change2red = (TextView) findViewById(R.id.change2red);
		save_commit = (Button) findViewById(R.id.save_commit);
		price_delete = (Button) findViewById(R.id.price_delete);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		common_top = (TextView) findViewById(R.id.common_top);
		// Ids 1 to 8 each set a title, and any other id keeps the layout's own title text. equals
		// is called on category_id, so the extra must be present.
		if (category_id.equals("1")) {
			common_top.setText("新建会员卡");
		} else if (category_id.equals("2")) {
			common_top.setText("新建洗剪吹");
		} else if (category_id.equals("3")) {
			common_top.setText("新建烫发");
		} else if (category_id.equals("4")) {
			common_top.setText("新建染发");
		} else if (category_id.equals("5")) {
			common_top.setText("新建头发护理");
		} else if (category_id.equals("6")) {
			common_top.setText("新建头皮护理");
		} else if (category_id.equals("7")) {
			common_top.setText("新建洗护");
		} else if (category_id.equals("8")) {
			common_top.setText("新建饰发品");
		}
		save_commit.setVisibility(View.VISIBLE);
		// INVISIBLE hides the delete button but keeps its space in the layout.
		price_delete.setVisibility(View.INVISIBLE);
		detail_price_name1 = (TextView) findViewById(R.id.detail_price_name1);
		// Only the exact value huiyuanka switches the label and hint to card level; any other
		// value uses item name.
		if (FromWhere.equals("huiyuanka")) {
			detail_price_name1.setText("卡级");
			detail_price_name.setHint("请填写卡级");
		} else {
			detail_price_name1.setText("项目名称");
			detail_price_name.setHint("请填写项目名称");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled camera, crop or gallery leaves image and the
		// preview as they were.
		switch (resultCode) {
		case Activity.RESULT_OK:
			image = null;
			// The cache path and the current crop-image name are read once here. The camera branch
			// reads the photo that getPhotos told the camera to write under that name, and the
			// crop branch deletes that photo.
			String sdPath = FileUtil.getImageCachePath();
			String corpImgName = ImageTools.getCorpImgName();

			// The photo is decoded to at most 650 by 650, re-saved under the same name with 60,
			// and handed to the crop screen. The break leaves the switch, so image is only set
			// later by the 200 result.
			if (100 == requestCode) {// 拍照后，进行裁剪，选择区域
				ImageTools.ClearNewTempImages(this);
				if (!ImageTools.findPhotoFromSDCard(sdPath, corpImgName)) {
					handler1.showMsgTip(false, "拍照失败!");
					break;
				}

				Bitmap tmp_image = ImageTools.decodePhotoFromSDCard(sdPath,
						corpImgName, 650, 650, true);
				if (tmp_image == null) {
					handler1.showMsgTip(false, "拍照失败!");
					break;
				}

				ImageTools.savePhotoToSDCard(tmp_image, sdPath, corpImgName, 60);
				startPhotoZoom(
						Uri.fromFile(new File(sdPath, corpImgName + ".jpg")),
						null);
				break;
			} else if (200 == requestCode) {// 裁剪后
				try {// 删除原图----1
					File another = new File(sdPath + "/" + corpImgName + ".jpg");
					if (another.exists())
						another.delete();
				} catch (Exception e) {
				}

				ImageTools.generateNewCorpImgTag();
				if (!ImageTools.findPhotoFromSDCard(sdPath, "f_c_image")) {
					handler1.showMsgTip(false, "裁剪失败!");
					break;
				}

				image = ImageTools.decodePhotoFromSDCard(sdPath, "f_c_image",
						350, 350, false);
			} else if (400 == requestCode) {// 直接取照片并且进行了裁剪
				if (!ImageTools.findPhotoFromSDCard(sdPath, "f_c_image")) {
					handler1.showMsgTip(false, "取图失败!");
					break;
				}
				image = ImageTools.decodePhotoFromSDCard(sdPath, "f_c_image",
						350, 350, false);
			}
			// Also reached for any other request code with RESULT_OK, where image stays null and
			// the load-failed tip shows.
			if (image == null) {
				handler1.showMsgTip(false, "图片加载失败!");
				break;
			}

			// The decoded bitmap is already in memory, so the crop file is removed before display.
			try {// 删除原图----2
				File another = new File(sdPath + "/" + "f_c_image" + ".jpg");
				another.delete();
			} catch (Exception e) {
			}
			// Hides the add text so the preview takes its place.
			tianjia.setVisibility(View.INVISIBLE);
			detail_price_icon.setImageBitmap(image);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the system crop screen for srcUri at a 1:1 ratio and 300 by 300, writing a JPEG to
	 * desUri, or to f_c_image.jpg in the image cache when desUri is null. With return-data false
	 * the result is read from that file, not from the intent. It does nothing unless
	 * showNoSDCToast returns true, and the result comes back as request 200.
	 */
	public void startPhotoZoom(Uri srcUri, Uri desUri) {
		if (ShowToastUtil.showNoSDCToast(getApplicationContext())) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(srcUri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX,outputY 是裁剪图片宽高
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);

			if (desUri == null) {
				desUri = Uri.fromFile(new File(FileUtil.getImageCachePath(),
						"f_c_image" + ".jpg"));
			}

			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());

			startActivityForResult(intent, 200);
		}
	}

	/**
	 * Shows a dialog with cancel, camera and gallery options, which are textView1, textView2 and
	 * textView3 in that order.
	 */
	protected void getPhotos() {
		photoDialog = new Dialog(this, R.style.photoDialog);
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setContentView(R.layout.dialog_take_photo);

		TextView tv_cancel = (TextView) photoDialog.findViewById(R.id.textView1);
		TextView tv_photo = (TextView) photoDialog.findViewById(R.id.textView2);
		TextView tv_xiangce = (TextView) photoDialog
				.findViewById(R.id.textView3);

		tv_cancel.setOnClickListener(new OnClickListener() {// 取消

					@Override
					public void onClick(View v) {
						photoDialog.dismiss();
					}
				});

		tv_photo.setOnClickListener(new OnClickListener() {// 拍照

					@Override
					public void onClick(View v) {
						if (ShowToastUtil
								.showNoSDCToast(getApplicationContext())) {
							// 清除文件夹相关文件
							ImageTools.CatchOlderImageList();
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to the current crop-image name, which
							// onActivityResult reads back for request 100.
							Uri imageUri = Uri.fromFile(new File(FileUtil
									.getImageCachePath(), ImageTools
									.getCorpImgName() + ".jpg"));
							intent.putExtra("return-data", false);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intent, 100);
							photoDialog.dismiss();
						}
					}
				});
		tv_xiangce.setOnClickListener(new OnClickListener() {// 相册

					@Override
					public void onClick(View v) {
						if (ShowToastUtil
								.showNoSDCToast(getApplicationContext())) {
							// The gallery picker is asked to crop 1:1 at 300 by 300 straight into
							// f_c_image.jpg, so its result never goes through startPhotoZoom.
							Uri imageUri = Uri.fromFile(new File(FileUtil
									.getImageCachePath(), "f_c_image" + ".jpg"));
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							openAlbumIntent.setType("image/*");
							openAlbumIntent.putExtra("crop", "true");
							openAlbumIntent.putExtra("outputX", 300);
							openAlbumIntent.putExtra("outputY", 300);
							openAlbumIntent.putExtra("aspectX", 1);
							openAlbumIntent.putExtra("aspectY", 1);
							openAlbumIntent.putExtra("return-data", false);
							openAlbumIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							openAlbumIntent.putExtra("outputFormat",
									Bitmap.CompressFormat.JPEG.toString());
							startActivityForResult(openAlbumIntent, 400);
							photoDialog.dismiss();
						}
					}
				});
		// Pins the dialog to the bottom with its animation and sets its width to the full display
		// width in pixels.
		Window diaWindow = photoDialog.getWindow();
		WindowManager.LayoutParams lp = diaWindow.getAttributes();
		diaWindow.setGravity(Gravity.BOTTOM);
		diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		diaWindow.setAttributes(lp);
		photoDialog.show();
	}

	/**
	 * Handles responses for request 20: an error shows a failure tip and leaves the form open for
	 * another try, while success closes the screen.
	 */
	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(this) {
		public void doPreHandleResult(int address, int what) {
		};

		@Override
		public boolean doErrorCustomer(int what, JSONObject errObject)
				throws JSONException {
			if (what == 20) {
				showMsgTip(true, "添加失败");
			}
			return true;
		}

		@Override
		public boolean doSuccessCustomer(int what, JSONObject result)
				throws JSONException {
			if (what == 20) {
				Add_Price_Activity.this.finish();
			}
			return true;
		}
	};
}
