/*
 * Grid adapter that shows each record's getf1 picture in an ImageView fixed at 400 pixels high and
 * scaled to fit. The bitmap comes from Homesoftbase.getHttpBitmap on every getView call, recycled
 * cells included, so each cell waits on its own fetch.
 */
package com.example.szsofthelp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 界面截图适配器：一格显示 f1 的图片
 */
public class Picbase extends BaseAdapter {
	private Context context;
	private List<Xmllist> list;

	public Picbase(Context context, List<Xmllist> list) {
		this.context = context;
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
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(context);
			img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 400));
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		img.setImageBitmap(Homesoftbase.getHttpBitmap(list.get(position).getf1()));
		return img;
	}
}
