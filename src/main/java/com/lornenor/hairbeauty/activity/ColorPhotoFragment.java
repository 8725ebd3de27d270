/*
 * Lets the user pick a photo by camera or gallery and shows it as a circle in a centred image view
 * that a tap toggles between half and full screen width; four tone buttons open
 * ColorDetailActivity with an index. A camera shot (request 1) is re-saved and sent to an external
 * cropper (request 2), while a gallery pick (request 400) is asked to crop directly, and both end
 * by decoding the shared cache file f_c_image in onActivityResult. The static photoGetting marks
 * an external request in flight, so onDestroy leaves the cache files alone while it is set. flag
 * records whether a photo is shown, and onStop resets it.
 */
package com.lornenor.hairbeauty.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;
import com.lornenor.hairbeauty.util.ShowToastUtil;

import java.io.File;

public class ColorPhotoFragment extends Fragment implements OnClickListener {
	private View view;
	private TextView tv_heavy_cold, tv_heavy_warm, tv_light_cold,
			tv_light_warm, tv_takePhoto;
	private ImageView iv_back, iv_photo, iv_change;
	private RelativeLayout rl_title;
	private RelativeLayout ll_content;
	private TextView tv_title;
	Dialog photoDialog;
	DisplayMetrics dm;
	private int SCALE = 3;
	private OrientationEventListener mOrientationListener; // 屏幕方向改变监听器
	/**
	 * Static, so shared by every instance: set true when a camera, crop or gallery activity is
	 * launched and cleared only on a RESULT_OK result, so a cancelled request leaves it true.
	 */
	private static boolean photoGetting = false;
	/**
	 * flag is 0 while the placeholder is shown, so tapping the photo opens the picker dialog, and
	 * 1 after a photo has been decoded and masked; type is the tone index sent as "Id".
	 */
	private int flag = 0, type;
	/**
	 * orientations holds the last angle from the orientation listener; bigornot is 0 while the
	 * photo is half the screen width and 1 while it is full width.
	 */
	private int orientations, bigornot = 0;
	Dialog bigImageDialog;
	/**
	 * Holds the masked bitmap only during onActivityResult and is set back to null once the view
	 * has it.
	 */
	Bitmap output;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.color_phone_activity, container, false);

		// Init reads its widgets from view, so it must run after the inflate above.
		Init();

		// Stores each sensor angle in orientations; the listener is enabled in onResume and
		// disabled in onPause so it only reports while the fragment is visible.
		mOrientationListener = new OrientationEventListener(getActivity()) {

			@Override
			public void onOrientationChanged(int orientation) {
				orientations = orientation;

			}
		};

		return view;
	}

	@Override
	@TargetApi(3)
	public void onResume() {
		super.onResume();
		if (mOrientationListener != null)
			mOrientationListener.enable();
	}

	@Override
	@TargetApi(3)
	public void onPause() {
		super.onPause();
		if (mOrientationListener != null)
			mOrientationListener.disable();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// While a request is pending, these files are the targets the other activity writes to, so
		// they are kept. Each delete has its own try so a failure on the first still lets the
		// second run.
		if (!photoGetting) {
			String sdPath = FileUtil.getImageCachePath();
			String corpImgName = ImageTools.getCorpImgName();
			try {
				File another = new File(sdPath + "/" + corpImgName + ".jpg");
				if (another.exists())
					another.delete();
			} catch (Exception e) {
			}
			try {
				File another = new File(sdPath + "/" + "f_c_image" + ".jpg");
				if (another.exists())
					another.delete();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Back to the placeholder with flag 0, so the next tap on the photo opens the picker
		// dialog again.
		flag = 0;
		iv_photo.setImageResource(R.drawable.scene);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		String sdPath = FileUtil.getImageCachePath();
		String corpImgName = ImageTools.getCorpImgName();
		if (resultCode == Activity.RESULT_OK) {
			// Non-OK results skip all of this and leave photoGetting unchanged.
			photoGetting = false;
			if (1 == requestCode) {

				// Pairs with the CatchOlderImageList call made before the camera was launched.
				ImageTools.ClearNewTempImages(getActivity());
				if (!ImageTools.findPhotoFromSDCard(sdPath, corpImgName)) {
					Toast.makeText(getActivity(), "拍照失败!", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The shot is decoded within 600 by 600 and saved back under the same name before
				// cropping; the method then returns, because the crop result arrives later as
				// request 2.
				Bitmap tmp_image = ImageTools.decodePhotoFromSDCard(sdPath,
						corpImgName, 600, 600, true);
				if (tmp_image == null) {
					Toast.makeText(getActivity(), "拍照失败!", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				ImageTools.savePhotoToSDCard(tmp_image, sdPath, corpImgName, 70);
				startPhotoZoom(Uri.fromFile(new File(sdPath, corpImgName
						+ ".jpg")), null);
				return;

			} else if (2 == requestCode) {
				// After cropping, the camera file is no longer needed; the cropped image is read
				// from f_c_image, the output the cropper was given in startPhotoZoom.
				try {
					File another = new File(sdPath + "/" + corpImgName + ".jpg");
					if (another.exists())
						another.delete();
				} catch (Exception e) {
				}
				ImageTools.generateNewCorpImgTag();
				if (!ImageTools.findPhotoFromSDCard(sdPath, "f_c_image")) {
					Toast.makeText(getActivity(), "裁剪失败!", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				bitmap = ImageTools.decodePhotoFromSDCard(sdPath,
						"f_c_image", 500, 500, false);
			} else if (400 == requestCode) {
				// The gallery intent was given f_c_image as its output, so the picked and cropped
				// image is read from the same file.
				if (!ImageTools.findPhotoFromSDCard(sdPath, "f_c_image")) {
					Toast.makeText(getActivity(), "取图失败!", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				bitmap = ImageTools.decodePhotoFromSDCard(sdPath,
						"f_c_image", 500, 500, false);
			}

			// Also catches any other request code with RESULT_OK, since bitmap stays null then.
			if (bitmap == null) {
				Toast.makeText(getActivity(), "图片加载失败!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The bitmap is already in memory, so the cache file can go.
			try {
				File another = new File(sdPath + "/" + "f_c_image" + ".jpg");
				if (another.exists())
					another.delete();
			} catch (Exception e) {
			}
			if (bitmap != null) {
				flag = 1;
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				float roundPx = 6;
				float left = 0;
				float top = 0;
				float right = 0;
				float bottom = 0;
				float dst_left = 0;
				float dst_top = 0;
				float dst_right = 0;
				float dst_bottom = 0;
				// Takes the largest centred square. For 800 by 600: clip = 100, src = (100, 0,
				// 700, 600), dst = (0, 0, 600, 600), radius 300. A square with radius equal to
				// half its side draws as a circle. The radius uses integer division, so a side of
				// 501 gives 250.
				if (width <= height) {
					roundPx = width / 2;
					top = 0;
					bottom = width;
					left = 0;
					right = width;
					height = width;
					dst_left = 0;
					dst_top = 0;
					dst_right = width;
					dst_bottom = width;
				} else {
					roundPx = height / 2;
					float clip = (width - height) / 2;
					left = clip;
					right = width - clip;
					top = 0;
					bottom = height;
					width = height;
					dst_left = 0;
					dst_top = 0;
					dst_right = height;
					dst_bottom = height;
				}

				// The canvas is cleared to transparent, the opaque circle is drawn, and SRC_IN
				// keeps photo pixels only where the circle was drawn, so the corners stay
				// transparent. Any exception leaves output null and shows the failure toast.
				try {
					output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(output);
					final Paint paint = new Paint();
					final Rect src = new Rect((int) left, (int) top,
							(int) right, (int) bottom);
					final Rect dst = new Rect((int) dst_left, (int) dst_top,
							(int) dst_right, (int) dst_bottom);
					final RectF rectF = new RectF(dst);
					paint.setAntiAlias(true);
					canvas.drawARGB(0, 0, 0, 0);
					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, src, dst, paint);
				} catch (Exception e) {
					output = null;
				}

				if (output != null) {
					iv_photo.setImageBitmap(output);
					output = null;
				} else {
					Toast.makeText(getActivity(), "肤测图片处理失败！",
							Toast.LENGTH_SHORT).show();
				}

			}

		}

		// The early returns above skip this call.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void Init() {
		tv_light_cold = (TextView) view.findViewById(R.id.tv_light_cold);
		tv_light_warm = (TextView) view.findViewById(R.id.tv_light_warm);
		tv_heavy_cold = (TextView) view.findViewById(R.id.tv_heavy_cold);
		tv_heavy_warm = (TextView) view.findViewById(R.id.tv_heavy_warm);
		tv_takePhoto = (TextView) view.findViewById(R.id.takephoto);
		iv_back = (ImageView) view.findViewById(R.id.iv_priceback);
		tv_title = (TextView) view.findViewById(R.id.store_name);
		tv_title.setText("色彩");
		iv_change = (ImageView) view.findViewById(R.id.color);
		iv_photo = (ImageView) view.findViewById(R.id.iv_take_photo);
		// Keeps the photo view drawn above its sibling views.
		iv_photo.bringToFront();
		tv_heavy_cold.setOnClickListener(this);
		tv_heavy_warm.setOnClickListener(this);
		tv_light_cold.setOnClickListener(this);
		tv_light_warm.setOnClickListener(this);
		tv_takePhoto.setOnClickListener(this);
		iv_change.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_title = (RelativeLayout) view.findViewById(R.id.title);
		ll_content = (RelativeLayout) view.findViewById(R.id.rl_content);
		dm = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Makes the content area a square as wide as the screen, below the title bar, with the
		// photo view centred in it at half that width. This half size is the one the toggle in
		// onClick returns to.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels);
		params.addRule(RelativeLayout.BELOW, rl_title.getId());
		ll_content.setLayoutParams(params);

		RelativeLayout.LayoutParams iparams = new RelativeLayout.LayoutParams(dm.widthPixels / 2,
				dm.widthPixels / 2);
		iparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_photo.setLayoutParams(iparams);
	}

	/**
	 * The crop starts only when ShowToastUtil.showNoSDCToast returns true. Its 500 by 500, 1:1
	 * result is written to desUri, or to f_c_image in the image cache when desUri is null. With
	 * return-data false, the image comes back as that file, not in the result Intent, and arrives
	 * as request 2.
	 */
	public void startPhotoZoom(Uri srcUri, Uri desUri) {
		if (ShowToastUtil.showNoSDCToast(getActivity())) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(srcUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 500);
			intent.putExtra("outputY", 500);
			intent.putExtra("scale", true);
			Uri uri;
			if (desUri == null) {
				uri = Uri.fromFile(new File(FileUtil.getImageCachePath(), "f_c_image" + ".jpg"));
			} else
				uri = desUri;
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, 2);
			photoGetting = true;
		}
	}

	/**
	 * Builds and shows a bottom-anchored, screen-wide dialog with cancel, camera and gallery
	 * choices, and returns the dialog that is already showing.
	 */
	public Dialog takePhoto() {
		photoDialog = new Dialog(getActivity(), R.style.photoDialog);
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setContentView(R.layout.dialog_take_photo);
		TextView tv_cancel = (TextView) photoDialog
				.findViewById(R.id.textView1);
		TextView tv_photo = (TextView) photoDialog.findViewById(R.id.textView2);
		TextView tv_xiangce = (TextView) photoDialog
				.findViewById(R.id.textView3);

		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});
		tv_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called before the camera starts; request 1 later calls ClearNewTempImages. The
				// camera writes to the cache file named by getCorpImgName, which request 1 then
				// reads under the same name.
				ImageTools.CatchOlderImageList();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(FileUtil
						.getImageCachePath(), ImageTools.getCorpImgName()
						+ ".jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 1);
				photoGetting = true;
				photoDialog.dismiss();
			}
		});
		tv_xiangce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like startPhotoZoom, the gallery is opened only when showNoSDCToast returns
				// true, and the picker is asked for a 500 by 500 square crop written to f_c_image.
				if (ShowToastUtil.showNoSDCToast(getActivity())) {
					Uri imageUri = Uri.fromFile(new File(FileUtil
							.getImageCachePath(), "f_c_image" + ".jpg"));
					Intent openAlbumIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					openAlbumIntent.putExtra("crop", "true");
					openAlbumIntent.putExtra("aspectX", 1);
					openAlbumIntent.putExtra("aspectY", 1);
					openAlbumIntent.putExtra("outputX", 500);
					openAlbumIntent.putExtra("outputY", 500);
					openAlbumIntent.putExtra("return-data", false);
					openAlbumIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					openAlbumIntent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					openAlbumIntent.putExtra("noFaceDetection", true);
					startActivityForResult(openAlbumIntent, 400);
					photoGetting = true;
					photoDialog.dismiss();
				}
			}
		});
		Window diaWindow = photoDialog.getWindow();
		WindowManager.LayoutParams lp = diaWindow.getAttributes();
		diaWindow.setGravity(Gravity.BOTTOM);// 底部显示
		diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		lp.width = dm.widthPixels;// 满屏显示
		diaWindow.setAttributes(lp);
		photoDialog.show();
		return photoDialog;
	}

	/**
	 * Replaces the fragment's own listener on the photo view with one that always shrinks the
	 * photo back to half width with the zoom-out animation, and leaves bigornot unchanged.
	 */
	public void BigPhoto() {

		iv_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayout.LayoutParams dParams = new RelativeLayout.LayoutParams(dm.widthPixels / 2,
						dm.widthPixels / 2);
				dParams.addRule(RelativeLayout.CENTER_IN_PARENT);

				iv_photo.setLayoutParams(dParams);
				iv_photo.setAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.zoomout));
			}
		});

	}

	@Override
	public void onClick(View v) {
		int Id = v.getId();
		// The intent and bundle are built for every click but used only by the four tone cases.
		Intent intent = new Intent();
		intent.setClass(getActivity(), ColorDetailActivity.class);
		Bundle bundle = new Bundle();
		switch (Id) {

		case R.id.iv_priceback:
			getActivity().finish();
			break;
		// The host activity must be a ColorActivity, or this cast throws.
		case R.id.color:
			((ColorActivity) getActivity()).finish();
			break;
		case R.id.iv_take_photo:
			// With no photo yet, tapping opens the picker. Once a photo is shown, each tap toggles
			// between full and half screen width, and bigornot tracks which size is current.
			if (flag == 0) {
				takePhoto();
			} else {
				if (bigornot == 0) {
					RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(dm.widthPixels,
							dm.widthPixels);
					aParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					iv_photo.setLayoutParams(aParams);
					iv_photo.setAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.zoomin));
					bigornot = 1;
				} else {
					bigornot = 0;
					RelativeLayout.LayoutParams dParams = new RelativeLayout.LayoutParams(dm.widthPixels / 2,
							dm.widthPixels / 2);
					dParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					iv_photo.setAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.zoomout));
					iv_photo.setLayoutParams(dParams);
				}

			}
			break;
		// Each tone button sends its index through "Id" (0 to 3 in the order light cold, light
		// warm, heavy cold, heavy warm), with its label as "Title" and "FromWhere" set to 1.
		// SINGLE_TOP reuses ColorDetailActivity if it is already on top.
		case R.id.tv_light_cold:
			type = 0;
			bundle.putString("Title", "浅冷色");
			bundle.putInt("Id", type);
			bundle.putInt("FromWhere", 1);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

			break;
		case R.id.tv_light_warm:
			type = 1;
			bundle.putString("Title", "浅暖色");
			bundle.putInt("Id", type);
			bundle.putInt("FromWhere", 1);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.tv_heavy_cold:
			type = 2;
			bundle.putString("Title", "深冷色");
			bundle.putInt("Id", type);
			bundle.putInt("FromWhere", 1);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.tv_heavy_warm:
			type = 3;
			bundle.putString("Title", "深暖色");
			bundle.putInt("Id", type);
			bundle.putInt("FromWhere", 1);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.takephoto:
			takePhoto();
			break;
		default:
			break;
		}
	}
}
