/*
 * Downloads an XML feed when the activity is created, turns it into Xmllist records through
 * XmlHandler, and shows them with a Homesoftbase adapter. Tapping a row copies two of its fields
 * to the clipboard and opens BTab with that record's details. The list field is shared by the
 * adapter and the click handler, so a row position is also an index into it.
 */
package com.example.szsofthelp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Softcls extends ListActivity {
	/**
	 * Filled once in onCreate; onListItemClick reads it by position, so it must stay the list
	 * given to the adapter.
	 */
	private List<Xmllist> list = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szsoft);
		setTitle("示例应用");

		String path = "http://www.softhelp.example/listsoft.asp";
		// On failure getRss has already called finish() but still returns an empty list, so the
		// adapter never gets null.
		list = getRss(path);
		setListAdapter(new Homesoftbase(this, list));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Xmllist item=list.get(position); 
		ClipboardManager clip = (ClipboardManager) getSystemService(Softcls.CLIPBOARD_SERVICE); // 获取剪贴板管理器
		// Two fields joined by a newline, e.g. f1 "A" and f4 "B" copy as "A\nB".
		clip.setText(item.getf1()+"\n"+item.getf4()); // 复制
		Intent intent = new Intent();
		intent.setClass(Softcls.this, BTab.class);
		Bundle b = new Bundle();
		// BTab receives f1 as "title" and f7 as "soft"; request code 0.
		b.putString("title", item.getf1());
		b.putString("soft", item.getf7());
		intent.putExtras(b);
		startActivityForResult(intent, 0);
	}

	private List<Xmllist> getRss(String path) {
		List<Xmllist> list = new ArrayList<Xmllist>();

		try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XmlHandler handler = new XmlHandler();
			xr.setContentHandler(handler);

			// getParsedData is read only after parse returns, because startDocument is what
			// creates the handler's list.
			xr.parse(new InputSource(url.openStream()));
			list = handler.getParsedData();
		} catch (Exception e) {
			// 加载失败时返回错误信息并以 8080 结果码退出
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("error", e + "");
			intent.putExtras(b);
			setResult(8080, intent);
			finish();
		}
		return list;
	}


	/**
	 * Shows an alert with the given message and one button whose listener does nothing beyond
	 * closing the dialog.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

}
