/*
 * Shows one picture in a zoomable GestureImageView with an optional caption. onCreateView reads
 * the PictureData under "Image" and an int "type" from the fragment's arguments, then calls
 * LoadImage. LoadImage downloads the picture asynchronously and stores the result in the bitmap
 * field as it shows it. Type 3 selects the big-image URL. Types 0, 1 and 2 show the picture's name
 * as the caption, and any other type hides it.
 */
package com.lornenor.hairbeauty.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.polites.android.GestureImageView;
import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PictureData;
import com.lornenor.hairbeauty.util.AsyncImageLoader;
import com.lornenor.hairbeauty.util.DuanImageUtils;

public class OneBigImageFragment extends Fragment {

	private PictureData data;
	private TextView tv_title;
	private GestureImageView dragImageView;
	private int window_width, window_height;// 窗口宽高
	private int state_height;// 状态栏的高度
	private DuanImageUtils loader;
	private ViewTreeObserver viewTreeObserver;
	private int type;
	/**
	 * Last successfully downloaded image, null until the callback delivers one.
	 */
	Bitmap bitmap;

	public void LoadImage() {
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(getActivity());
		String imagerUrl = null;
		if (type == 3) {
			imagerUrl = data.getBigImage();
		} else {
			imagerUrl = data.getUrl();
		}
		
		// A null result leaves both the view and the bitmap field unchanged.
		asyncImageLoader.downloadImage(imagerUrl, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap result, String imageUrl) {
				
				if (result != null) {
					bitmap = result;
					dragImageView.setImageBitmap(result);
				}

			}

		});

	}
	@Override
	public void onStop() {
		super.onStop();
		// On stop, the displayed image is set again from the bitmap field, the loaded picture.
		dragImageView.setImageBitmap(bitmap);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.onebig_picture, container, false);
		WindowManager wm = getActivity().getWindowManager();
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		dragImageView = (GestureImageView) view.findViewById(R.id.imageView1);
		tv_title = (TextView) view.findViewById(R.id.textView1);
		// Both argument keys must be set before the fragment is shown. These reads must come
		// before LoadImage, which uses data and type.
		data = getArguments().getParcelable("Image");
		type = getArguments().getInt("type");
		LoadImage();
		if (type == 0 || type == 1 || type == 2) {
			tv_title.setText(data.getName());
		}else {
			tv_title.setVisibility(View.GONE);
		}
		
		return view;
	}

}
