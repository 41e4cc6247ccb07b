/*
 * Shows the bundled qr drawable as the whole screen in a single ImageView under the title set
 * here.
 */
package com.example.szsofthelp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * 显示本应用的二维码
 */
public class QR extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("二维码");
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.qr);
		setContentView(img);
	}
}
