/*
 * Screen for answering a question: the question id comes from the starting intent's extras and the
 * device id from MyApplication. Save posts both with the reply text and closes only when the
 * server answers exactly "OK"; any other reply, including an exception's text from HttpUtils, is
 * shown in a dialog.
 */
package com.example.szsofthelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 回复问题（指定设备）
 */
public class Reask extends Activity {

	private EditText nr;
	private String id;
	public String szimei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reask);
		setTitle("回复问题");
		szimei = ((MyApplication) getApplication()).getIMEI();
		// The starting intent must carry extras; without a bundle this line throws.
		id = getIntent().getExtras().getString("id");
		nr = (EditText) findViewById(R.id.nr);
		((Button) findViewById(R.id.Save)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty box is refused before any request is made.
				if (nr.length() == 0) {
					showDialog("内容不能为空！");
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("cmd", "reask");
				params.put("imei", szimei);
				params.put("id", id);
				params.put("nr", nr.getText().toString().replace("\n", "<br>"));
				String strResult = HttpUtils.submitPostData("http://www.helpdesk.example/sz/saveutf2.asp", params, "utf-8");
				if (strResult.equals("OK"))
					Reask.this.finish();
				else
					showDialog("保存失败：" + strResult);
			}
		});
		((Button) findViewById(R.id.Back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Reask.this.finish();
			}
		});
	}

	private void showDialog(String mess) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(mess).setNegativeButton("返回", null).show();
	}
}
