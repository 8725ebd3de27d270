/*
 * Image view that shows either a bitmap decoded from the app's assets or one fetched through
 * AsyncImageLoader, fading it in with the guide_welcome_fade_in animation. setImageUrl remembers
 * the last requested address in mPicUrl, so a callback for an older request is ignored. The count
 * field acts as a flag: setNoXiaoguo sets it to 1, and after that network loads skip the fade.
 */
package com.lornenor.hairbeauty.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.AsyncImageLoader;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class NetImageView extends ImageView {
	private String mPicUrl;
	private SharedPreferences settings;
	private Context context;
	private int count=0;

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public NetImageView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * count is never reset, so once this runs, every later setImageUrl call on this view also
	 * shows its image without the fade.
	 */
	public void setNoXiaoguo(String url){
		count = 1;
		setImageUrl(url);
	}
	
	// 设置本地的图片
	public void setBenDiUrl(String filename){
		try {
			// The name is a path relative to the assets folder; if the file can't be opened, the
			// exception is printed and the current image is left as it was.
			InputStream is = context.getAssets().open(filename);
			BufferedInputStream bis = new BufferedInputStream(is);
			Bitmap bm = BitmapFactory.decodeStream(bis);
			bis.close();
			this.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.guide_welcome_fade_in));
					this.setImageBitmap(bm);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("==========file not found======");
		}
	}
	
	//从网络上获取图片
	public void setImageUrl(String url) {
		// Clears the old picture at once so it isn't shown while the new one downloads.
		this.setImageBitmap(null);
		mPicUrl = url;
		AsyncImageLoader imageLoader = new AsyncImageLoader(context);
		// 下载图片资源
		imageLoader.downloadImage(url, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap,
							String imageUrl) {
						// A null bitmap means the load failed; the view then stays blank. A load for
						// an address that a later call replaced is dropped.
						if (bitmap != null && imageUrl.equals(mPicUrl)) {
							if(count==0){
								setAnimation(AnimationUtils.loadAnimation(
										context, R.anim.guide_welcome_fade_in));
							}
							
							setImageBitmap(bitmap);
						}
					}
				});
	}
}
