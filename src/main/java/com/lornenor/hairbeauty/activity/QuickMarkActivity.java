/*
 * Shows the user's name and a QR code of their account, both taken from the PersonalInfo in the
 * intent; createQRCode turns the zxing bit matrix into a bitmap.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PersonalInfo;

/**
 * 我的二维码：内容为账号（手机号），添加家人时扫描后按账号查找
 */
public class QuickMarkActivity extends Activity {
	/**
	 * Width and height in pixels of both the encoded matrix and the bitmap, so each matrix cell
	 * maps to one pixel.
	 */
	private static final int SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickmark_activity);
		PersonalInfo personalInfo = (PersonalInfo) getIntent()
				.getSerializableExtra("PersonalInfo");
		((TextView) findViewById(R.id.tv_name)).setText(personalInfo.getAlias());
		findViewById(R.id.iv_priceback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// If encoding fails, the stack trace is printed and the image view is left as the layout
		// set it.
		try {
			((ImageView) findViewById(R.id.iv_quickmark))
					.setImageBitmap(createQRCode(personalInfo.getUser()));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private Bitmap createQRCode(String content) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(content,
				BarcodeFormat.QR_CODE, SIZE, SIZE);
		int[] pixels = new int[SIZE * SIZE];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				// The array is row-major: pixel (x, y) sits at y * SIZE + x, so (3, 2) lands at
				// index 2 * 480 + 3 = 963.
				pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
	}
}
