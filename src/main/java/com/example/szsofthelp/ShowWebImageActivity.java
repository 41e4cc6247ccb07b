/*
 * Fetches the picture named by the "image" extra and shows it fitted to the screen in a bare
 * ImageView, with no layout file.
 */
package com.example.szsofthelp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * 全屏显示网络图片 image
 */
public class ShowWebImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView img = new ImageView(this);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setImageBitmap(Homesoftbase.getHttpBitmap(getIntent().getStringExtra("image")));
		setContentView(img);
	}
}
