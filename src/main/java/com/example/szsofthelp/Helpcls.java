/*
 * Shows a paged, searchable list of help entries that it loads as XML from a web service. onCreate
 * first fetches a comma-separated list of software categories and builds one radio button per
 * category, then loads page 1. Changing the category, pressing Enter in the key box, tapping the
 * find button or confirming the page picker each rebuild the query from path, the key text, page
 * and str, then replace the adapter. getRss parses each response with XmlHandler and also updates
 * pages and the page label, and LoadMore appends the next page when the list reaches its end.
 */
package com.example.szsofthelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Helpcls extends Activity {

	public ListView lv;
	private EditText key;
	private Button find;
	private Button  cmdlab;
	Preferences prefer;
	private ImageView add;
	private String myTitle;
	SharedPreferences preference;
	/**
	 * Backs the adapter currently set on lv. Item clicks read from it by position, and LoadMore
	 * appends to it in place, so it must stay the same list object that the adapter holds.
	 */
	private List<Xmllist> list = null;
	private List<Xmllist> list2 = null;
	public String szimei;
	/**
	 * page is the current 1-based page; pages is the total reported by the last getRss whose page
	 * count parsed.
	 */
	public int page = 1;
	public int pages = 1;	
	/**
	 * Gate for LoadMore. getRss sets it to 0 after a successful parse, and onScroll sets it to 1
	 * while the last row is visible, so staying at the bottom does not fetch again.
	 */
	public int loading = 0;
	/**
	 * Set to 1 only on the ACTION_UP of a right swipe, so that the item click from the same
	 * gesture is ignored.
	 */
	public int mTouch = 0;
	public int mTouchPosition = 0;
	public String path;// 用来保存地址和路径
	public String liststr;
	private RadioButton rb;
	private RadioGroup rg;
	private LinearLayout top;
	private NumberPicker selnum;
    private String str;
    public String sql;
    public float mCurPosX;
	public float mCurPosY;
    public float mPosX;
	public float mPosY;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helplist);
		setTitle("教程帮助");

		MyApplication app = (MyApplication) getApplication();
		szimei = app.getIMEI();

		lv = (ListView) findViewById(android.R.id.list);
		key = (EditText) findViewById(R.id.key);
		find = (Button) findViewById(R.id.Cmdfind);
		top = (LinearLayout) findViewById(R.id.top);
		add = (ImageView) findViewById(R.id.addtop);
		cmdlab = (Button) findViewById(R.id.cmdlab);

		Intent intent = getIntent();
        // Category passed in the "soft" extra; an empty value falls back to a default category
        // name.
        str = intent.getExtras().getString("soft");
        if (str.equals("")){
           str ="物业软件" ;
        }

		// 表示是软件目录
		Map<String, String> map = new HashMap<String, String>();
		String strUrl = "http://www.helpsite.example/sz/listutf2.asp?imei=" + szimei
				+ "&cmd=listsoft&topdata=30";
		// The reply is split on commas, one radio button per piece. For example, "A,B,C" with str
		// "B" checks the second button.
		liststr = HttpUtils.submitPostData(strUrl, map, "utf-8");

		RadioGroup optgrp = (RadioGroup) findViewById(R.id.optgroup);
		String OText[] = liststr.split(",");
		for (int i = 0; i < OText.length; i++) {
			RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(
					R.layout.radiobutton, null);
			tempButton.setText(OText[i]);
			optgrp.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			// The check happens before the listener below is attached, so it does not trigger a
			// second load.
			if(OText[i].equals(str)){
				tempButton.setChecked(true);
			}
		}

		rg = (RadioGroup) findViewById(R.id.optgroup);
 
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				rb = (RadioButton) findViewById(checkedId);
				str = rb.getText().toString();
				// A category change restarts at page 1; this query sends no page parameter.
				page = 1;
				list = getRss(path + "&key=" + Uri.encode(key.getText().toString()) + "&sz="+str);
				Helpbase adapter = new Helpbase(Helpcls.this,list);
				lv.setAdapter(adapter);
			}
		});


		// 表示是列表目录
		path =  "http://www.helpsite.example/sz/listutf2.asp?imei=" + szimei
				+ "&cmd=listhelp&topdata=30";
		// path must be assigned before this call, because every query is built from it.
		listdata();
		// 新增
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vc) {
			}
		});

		key.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns false so the EditText still handles the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					page = 1;
					listdata();
				}
				return false;
			}
		});

		key.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					top.setBackgroundResource(R.drawable.keyviewf);
				}else{
					top.setBackgroundResource(R.drawable.keyview);
				}
			}
		});

		// 查询
		find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//產生動畫
				AlphaAnimation alp= new AlphaAnimation(0.0f,1.0f);
				alp.setDuration(1000);
				find.startAnimation(alp);
				page = 1;
				listdata();
			}
		});

		// 更多頁面
		cmdlab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//產生動畫
				AlphaAnimation alp= new AlphaAnimation(0.0f,1.0f);
				alp.setDuration(1000);
				cmdlab.startAnimation(alp);
				showSelnum();
				
			}
		});

		lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 
				if(mTouch==1){
					return;
				}
				// An item whose f4 is "0" does nothing. Otherwise f6 picks the action: 0 opens
				// Webshowcls with f2 as the address, or with one built from the id f4 when f2 is
				// empty; 1 treats f4 as a page number and loads that page. Any other value does
				// nothing.
				Xmllist xml = list.get(position);
				if (xml.getf4().equals("0")){
					return ;
				}
				String cmd = xml.getf6();
				int a = Integer.parseInt(cmd);

				switch (a) {
				case 0: {
					Intent intent = new Intent();
					intent.setClass(Helpcls.this, Webshowcls.class);
					Bundle bundle = new Bundle();
					if (xml.getf2().equals("")){
						bundle.putString("url", "http://www.helpsite.example/sz/app_v.asp?id="+ xml.getf4());
					}else{
						bundle.putString("url", xml.getf2());
					}
					bundle.putString("title", xml.getf1());
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				}
				case 1:
					page = Integer.parseInt(xml.getf4());
					list = getRss(path + "&key=" + Uri.encode(key.getText().toString()) + "&page="
							+ page +"&sz="+str);
					Helpbase adapter = new Helpbase(Helpcls.this, list);
					lv.setAdapter(adapter);
					break;
				}
			}
		});

		// 讓listView也能展開
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// After LoadMore, loading is set to 1, so further onScroll calls at the bottom
				// skip fetching until the user scrolls away and it returns to 0.
				if (view.getLastVisiblePosition() == totalItemCount - 1) {
					LoadMore();
					loading = 1;
				} else {
					loading = 0;
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reset on every event, so only the release of a right swipe leaves it at 1.
				mTouch = 0;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mPosX = event.getX();
						mPosY = event.getY();
						mCurPosX = mPosX;
						mCurPosY = mPosY;
						break;
					case MotionEvent.ACTION_MOVE:
						mCurPosX = event.getX();
						mCurPosY = event.getY();
						break;
					case MotionEvent.ACTION_UP:

						// A right swipe needs more than 280 px of horizontal travel and less than
						// 280 px of vertical travel. For example, down at x=100 and up at x=450
						// with a 50 px vertical change closes the activity. Left swipes take no
						// action, and returning false lets the ListView still scroll and click.
						if (mCurPosX - mPosX > 0
								&& (Math.abs(mCurPosX - mPosX) > 280)
								&& (Math.abs(mCurPosY - mPosY) < 280)) {
							// 向右滑动
							finish();
							mTouch = 1;
							break;

						} else if (mCurPosX - mPosX < 0
								&& (Math.abs(mCurPosX - mPosX) > 280)) {

							if ((Math.abs(mCurPosY - mPosY) > 280)) {
								break;
							}

							if ((Math.abs(mCurPosY - mPosY) < 280)) {
								//向左滑动
								break;
							}
						}
						break;
				}
				return false;
			}
		});

	}

	/**
	 * Reloads page page for the current key and category and replaces the adapter; callers set
	 * page first.
	 */
	private void listdata() {
		list = getRss(path + "&key=" + Uri.encode(key.getText().toString()) + "&page=" + page + "&sz="+str);
		Helpbase adapter = new Helpbase(Helpcls.this, list);
		lv.setAdapter(adapter);
	}

	/**
	 * Moves to the next page and appends it. At the last page the step is undone: with pages=3 and
	 * page=3, page becomes 4, is clamped back to 3, and nothing is fetched.
	 */
	public void LoadMore() {   
		if (loading == 0) {
			page = page + 1;
			if (page > pages) {
				page = pages;
			} else {
				loading = 1;
				list2 = getRss(path + "&key=" + Uri.encode(key.getText().toString()) + "&page=" + page +"&sz="+str);
				// Appends to the list the adapter already holds and notifies it, so the scroll
				// position is kept instead of being reset by a new adapter.
				list.addAll(list2);
				((Helpbase) lv.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isReturn = false;
		if (item.getItemId() == R.id.copy_list) {
			ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Copies the web address of the list for the current category and encoded key to the
			// clipboard.
			clip.setText("http://www.helpsite.example/sz/app_list.asp?sz="+str+"&key="+Uri.encode(key.getText().toString()));
			isReturn = true;
		} else {
			isReturn = super.onOptionsItemSelected(item);
		}
		return isReturn;
	}

	/**
	 * 定义使用 path 获取网络信息的函数， 参数路径为需要解析的 path 返回值类型为 list
	 */
	private List<Xmllist> getRss(String path) {
		// Starts empty, so a failed fetch or parse returns an empty list.
		List<Xmllist> result = new ArrayList<Xmllist>();
		try {
			URL url = new URL(path);
			// 這個工廠方法可以用來接收xml資料進行解析與對資料的操作
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 這個方法可以接收資料進行型別轉換方面的操作
			SAXParser sp = spf.newSAXParser();
			// 從建立的SAXParser物件，取得XMLReader
			XMLReader xr = sp.getXMLReader();
			// 建立SAX剖析器
			XmlHandler handler = new XmlHandler();
			// 指定ContentHandler，當作為實作的ContentHandler物件
			xr.setContentHandler(handler);
			// 開始進行SAX剖析
			xr.parse(new InputSource(url.openStream()));
			result = handler.getParsedData();
			// If the page string is not a number, the catch below skips the label update and the
			// loading reset, but result already holds the parsed rows.
			pages = Integer.parseInt(handler.getPage());
			// 顯示當前頁次/總頁數
			cmdlab.setText(page + "/" + handler.getPage());
			loading = 0;

		} catch (NumberFormatException e) {
			// 沒有記錄時沒有頁數
		} catch (Exception e) {
			// 剖析失敗時提示並返回空列表
			showDialog("提示", "读取失败：" + e);
		}
		return result;
	}

	//自建大窗口
	private void showDialog(String title,String mess) {
		// Info dialog with one button that only closes it.
		new AlertDialog.Builder(this)
				.setTitle(title).setMessage(mess)
				.setPositiveButton("返回",
						new DialogInterface.OnClickListener() {
							// 點擊確定後要執行的工作
							@Override
							public void onClick(DialogInterface dialog, int which) {

							} // onClick結束
						}).show(); // 秀出確認視窗
	}


	//請選擇記錄選單
	private void showSelnum() {
		// Page picker bounded from 1 to pages and starting at the current page; confirm loads the
		// chosen page and replaces the adapter.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.selnumber, null);
		builder.setView(view);
		////透過AlertDialog.Builder 物件的show()方法，可將它設定成對話框後顯示出來，並且取得AlertDialog的物件實體。
		final AlertDialog d = builder.show();
		//最大數字上限
		selnum = (NumberPicker) view.findViewById(R.id.num);
		selnum.setMaxValue(pages);
		//最小數字下限
		selnum.setMinValue(1);
		//初始化當前值是當前頁次
		selnum.setValue(page);

		View confirm = view.findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				sql = "";
				page = selnum.getValue();

				list = getRss(path + "&key=" + Uri.encode(key.getText().toString()) + "&page="  + page +  "&sz="+str);
				Helpbase adapter = new Helpbase(Helpcls.this, list);
				lv.setAdapter(adapter);

				d.dismiss();
			}
		});
		View cancel = view.findViewById(R.id.btn_cancle);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
	}

}
