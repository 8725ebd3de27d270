/*
 * Base screen class that supplies shared header helpers. PreInit wires a title and back button,
 * and setLogo or setTouxiang fill the logo block. The static helpers read profile and store data
 * from Constants and pick an image source in this order: memory bitmap, cached file, remote URL,
 * then a bundled default. DownloadAvater writes fetched images to the cache under the file names
 * those helpers later read, so the cached branches depend on it having run. Subclasses that
 * replace the content view must include the view ids these helpers look up.
 */
package com.lornenor.hairbeauty.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends FragmentActivity {
	public HomeActivity mParent;
	/** 标题 */
	private TextView tv_title;
	/** 返回按钮 */
	private ImageView iv_back;
	private ImageView iv_loukong;
	/** 商家头像 */
	private ImageView iv_logon;
	/** 商家名称 */
	private TextView tv_logon_title;
	/** 商家口号 */
	private TextView tv_logon_slogan;
	private TextView tv_percent;
	private TextView percent;
	private DuanImageUtils loader=new DuanImageUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_and_title);
		// getParent() returns null unless this activity is embedded in a parent, which leaves
		// mParent null.
		mParent = (HomeActivity) getParent();

	}

	/*
	 * 时间
	 */
	public String getDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * 初始化标题栏.
	 * 
	 * @param title
	 *            ： 输入标题字符
	 * */

	public void PreInit(final String title) {
		iv_back = (ImageView) findViewById(R.id.iv_priceback);
		tv_title = (TextView) findViewById(R.id.common_top);
		tv_title.setText(title);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() comes first so that overridePendingTransition applies the slide-down
				// animation to this closing screen. Only a title exactly equal to 收藏夹 gets it;
				// every other title uses the default transition.
				finish();
				if (title.equals("收藏夹")) {
					overridePendingTransition(R.anim.notmove, R.anim.leave_to_dowm);
				}
			}
		});

	}

	/** 下载商铺Logo/头像 */
	public static Bitmap DownloadAvater(String imgUrl, boolean isStoreLogo) {
		Bitmap img = null;
		// A null or empty URL skips the download and returns null.
		if (!TextUtils.isEmpty(imgUrl)) {
			DuanImageUtils loader = new DuanImageUtils();
			img = loader.downloadBitmapByJava(imgUrl);
			if (img != null) {
				try {
					String sdCard = FileUtil.getImageCachePath();
					// The file name depends on isStoreLogo: SetStoreLogo reads f_logo_img and
					// SetPersonalAvater reads f_avater_img from the same cache folder.
					ImageTools.savePhotoToSDCard(img, sdCard, isStoreLogo ? "f_logo_img"
							: "f_avater_img", 60);
				} catch (Exception e) {
					// A failed save also discards the downloaded bitmap, so callers get null and
					// treat the whole download as failed.
					img = null;
				}
			}
		}
		return img;
	}

	/** 设置商家/个人头像 */
	public static void SetPersonalAvater(ImageView iv_logon) {
		SetPersonalAvater(iv_logon, null, null);
	}

	/** 设置商家/个人头像 */
	public static void SetPersonalAvater(ImageView iv_logon, TextView tv_name,
			TextView tv_job) {
		if (iv_logon != null) {
			Bitmap logo_img = null;
			// Sources are tried in order: in-memory bitmap, then the cached file when the local
			// flag is set, then the remote URL, then the bundled default.
			if (Constants.personal_photo != null) {
				// 使用内存中的图片
				logo_img = Constants.personal_photo;
			} else if (Constants.personal_local_photo) {
				// 使用已缓存的本地图片
				logo_img = ImageTools.decodePhotoFromSDCard(FileUtil.getImageCachePath(),
						"f_avater_img", 200, 200, false);
			} else if (!TextUtils.isEmpty(Constants.personal_photo_url)) {
				// 使用服务端图片
				DuanImageUtils imageLoader = new DuanImageUtils();
				// The loader sets the view itself, so logo_img stays null and the setImageBitmap
				// below is skipped. The same is true for the default-drawable branch.
				imageLoader.showImage(Constants.personal_photo_url, iv_logon);
			} else {
				// 使用默认图片
				iv_logon.setImageResource(R.drawable.native_logo);
			}
			if (logo_img != null) {
				iv_logon.setImageBitmap(logo_img);
			}
		}
		// With no name stored, both views get the default name and slogan, even when a job is set.
		if (TextUtils.isEmpty(Constants.personal_name)) {
			if (tv_name != null) {
				tv_name.setText("发美丽");
			}
			if (tv_job != null) {
				tv_job.setText("专注服务全国180万家美发店");
			}
		} else {
			if (tv_name != null) {
				tv_name.setText(Constants.personal_name);
			}
			if (tv_job != null) {
				// An empty job clears any text already left in the view.
				if (TextUtils.isEmpty(Constants.personal_job)) {
					tv_job.setText("");
				} else {
					tv_job.setText(Constants.personal_job);
				}
			}
		}
	}

	/** 设置商家Logo */
	public static void SetStoreLogo(ImageView iv_logon) {
		SetStoreLogo(iv_logon, null, null);
	}

	/** 设置商家Logo */
	public static void SetStoreLogo(ImageView iv_logon, TextView tv_logon_title,
			TextView tv_logon_slogan) {
		if (iv_logon != null) {
			Bitmap logo_img = null;
			// As for the avatar: the memory bitmap comes first, then the cached local file, then
			// the URL, then the default.
			if (Constants.store_photo != null) {
				// 使用内存中的图片
				logo_img = Constants.store_photo;
			} else if (Constants.store_local_photo) {
				// 使用已缓存的本地图片
				logo_img = ImageTools.decodePhotoFromSDCard(FileUtil.getImageCachePath(),
						"f_logo_img", 200, 200, false);
			} else if (!TextUtils.isEmpty(Constants.store_photo_url)) {
				// 使用服务端图片
				DuanImageUtils imageLoader = new DuanImageUtils();
				imageLoader.showImage(Constants.store_photo_url, iv_logon);
			} else {
				// 使用默认图片
				iv_logon.setImageResource(R.drawable.native_logo);
			}
			if (logo_img != null) {
				iv_logon.setImageBitmap(logo_img);
			}
		}
		if (TextUtils.isEmpty(Constants.store_name)) {
			if (tv_logon_title != null) {
				tv_logon_title.setText("发美丽");
			}
			if (tv_logon_slogan != null) {
				tv_logon_slogan.setText("专注服务全国180万家美发店");
			}
		} else {
			if (tv_logon_title != null) {
				tv_logon_title.setText(Constants.store_name);
			}
			if (tv_logon_slogan != null) {
				if (TextUtils.isEmpty(Constants.store_slogan)) {
					tv_logon_slogan.setText("");
				} else {
					tv_logon_slogan.setText(Constants.store_slogan);
				}
			}
		}
	}

	/** 设置商家Logo */
	public void setLogo() {
		iv_loukong = (ImageView) findViewById(R.id.imageView1);
		iv_logon = (ImageView) findViewById(R.id.imageView2);
		tv_logon_title = (TextView) findViewById(R.id.store_name);
		tv_logon_slogan = (TextView) findViewById(R.id.store_slogan);
		percent=(TextView) findViewById(R.id.percent);
		SetStoreLogo(iv_logon, tv_logon_title, tv_logon_slogan);
		// Bringing the overlay image to the front keeps it drawn above the logo that was just set.
		iv_loukong.bringToFront();
		tv_percent=(TextView) findViewById(R.id.textView1);
		// The percentage label is hidden here and shown only by setTouxiang.
		tv_percent.setVisibility(View.INVISIBLE);

	}

	/** 设置头像、名称、详情和百分比 */
	public void setTouxiang(String url,String name,String detail,String percentage) {
		iv_loukong = (ImageView) findViewById(R.id.imageView1);
		iv_logon = (ImageView) findViewById(R.id.imageView2);
		tv_logon_title = (TextView) findViewById(R.id.store_name);
		tv_logon_slogan = (TextView) findViewById(R.id.store_slogan);
		tv_percent=(TextView) findViewById(R.id.textView1);
		tv_percent.setVisibility(View.VISIBLE);
		tv_percent.setText(percentage);
		// Unlike setLogo, this ignores the Constants sources and shows the given URL and texts
		// directly.
		loader.showImage(url, iv_logon);
		iv_loukong.bringToFront();
		tv_logon_title.setText(name);
		tv_logon_slogan.setText(detail);

	}

}
