/*
 * Adapts a list of Xmllist records for a ListView, showing each record's getf1 text in the
 * platform's one-line row layout; getItemId is just the position.
 */
package com.example.szsofthelp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 列表适配器：一行显示 f1
 */
public class Helpbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public Helpbase(Context context, List<Xmllist> list) {
		myInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in; the cast below relies on that
		// layout's root being a TextView.
		if (convertView == null) {
			convertView = myInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getf1());
		return convertView;
	}
}
