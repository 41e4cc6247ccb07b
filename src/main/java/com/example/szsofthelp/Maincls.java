/*
 * Launcher list: tapping a title starts the screen at the same index in the parallel screens
 * array, passing an empty "soft" extra, and waits for its result. A screen that ends with result
 * code 8080 has its "error" extra shown in a dialog.
 */
package com.example.szsofthelp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 启动页：列出各功能页面，打开选中的一项
 */
public class Maincls extends ListActivity {
	/**
	 * titles and screens must keep the same length and order, because a row's position indexes
	 * both.
	 */
	private String[] titles = new String[]{"示例应用", "教程帮助", "提交问题/查询问答", "文章资讯", "关键字维护", "关键字查询日志"};
	private Class[] screens = new Class[]{Softcls.class, Helpcls.class, Askcls.class, Artcls.class, Keycls.class, Keylogcls.class};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, screens[position]);
		intent.putExtra("soft", "");
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 8080) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage(data.getStringExtra("error"))
					.setNegativeButton("返回", null).show();
		}
	}
}
