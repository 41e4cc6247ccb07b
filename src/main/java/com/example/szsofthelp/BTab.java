/*
 * Hosts three fragment tabs under a tab bar, each with a title and icon taken by index from
 * parallel arrays. It also keeps the "soft" value from the launching intent, which fragments can
 * read or change through getSoft and setSoft. The options menu either closes the screen or opens
 * the QR screen.
 */
package com.example.szsofthelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class BTab extends FragmentActivity {
	
	private FragmentTabHost tabhost;
	private LayoutInflater inflater;
	
	/**
	 * The tag, title, image and fragment arrays are parallel, so index i of each describes tab i.
	 * The loop runs over fragmentArray, so the other arrays must be at least as long.
	 */
	private String[] tabTagArray = new String[]{"tab1","tab2","tab3"};
	private String[] tabTitleArray = new String[]{"介绍","帮助","界面"};
	private int[]  tabImgArray = new int[]{R.drawable.btabclick, R.drawable.btabclick2,R.drawable.btabclick3};
	
    private Class[] fragmentArray = new Class[] { Btab_1.class, Btab_2.class, Btab_3.class };
    Preferences prefer;
	private String pws;
	private String usr;
	private String appverstr;
	private String path;
	private String soft;
	private String name;
	SharedPreferences preference;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btabform);
		 Intent intent=getIntent();
		 // The launching intent must carry extras, since "soft" and the screen title are read from
		 // them without a check.
		 Bundle b=intent.getExtras();
		 soft=b.getString("soft");
		 this.setTitle(b.getString("title"));
	    initTabHost();
	}
	
	@Override
	 protected void onRestart() {
	 super.onRestart();
	 }
	
	private void initTabHost() {
		inflater = LayoutInflater.from(this);
	    tabhost = (FragmentTabHost)findViewById(android.R.id.tabhost);
	    // setup has to run before any tab is added, binding the host to the fragment manager and
	    // to the container that shows the active fragment.
	    tabhost.setup(this,getSupportFragmentManager(),R.id.realtabcontent);
		
		
		for(int i=0;i<fragmentArray.length;i++){
	        TabHost.TabSpec tabSpec = tabhost.newTabSpec(tabTagArray[i]).setIndicator(getTabItem(i));
			tabhost.addTab(tabSpec, fragmentArray[i], null);
		}

		// Removes the dividers between tab indicators.
		tabhost.getTabWidget().setDividerDrawable(null);
	}
	
	/***
	 * 底部menu
	 * @param index
	 * @return
	 */
	private View getTabItem(int index){
		View view = inflater.inflate(R.layout.btab_item, null);

		ImageView imageview = (ImageView)view.findViewById(R.id.imageview);
		TextView textview = (TextView)view.findViewById(R.id.textview);

		textview.setText(tabTitleArray[index]);
		imageview.setImageResource(tabImgArray[index]);

		return view;
	}
	
	/***
	 * 选择Tab
	 * @param v
	 */
	public void SelTab(int v){
		// Looks up the tab host again and switches to tab v, counted from 0.
		tabhost=(FragmentTabHost)findViewById(android.R.id.tabhost);
		tabhost.setCurrentTab(v);
	}
	
	public String getSoft(){
		return soft;
	}
	
	public void setSoft(String soft){
		this.soft=soft;
	}
	
	//显示BarMenu
		public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.tabmenu, menu);
	        return true;
	    }
		
		//显示BarMenu的选择
		public boolean onOptionsItemSelected(MenuItem item) {		
           int id = item.getItemId();
           // Closing returns true; the QR action starts its screen and then falls through to the
           // default handling.
           if (id == R.id.tab_close) {
        	   this.finish();
        	   return true;
           }
           else if(id == R.id.tab_qr) {
        	   Intent intent=new Intent();
    		   intent.setClass(this,QR.class);
    		   startActivity(intent);			   
           }
           return super.onOptionsItemSelected(item);
		}
		
		private void showDialog(String title,String mess){ 
	    	AlertDialog.Builder builder=new AlertDialog.Builder(BTab.this); 
	        builder.setTitle(title).setMessage(mess).setNegativeButton("返回", new DialogInterface.OnClickListener(){ 
	                public void onClick(DialogInterface dialog, int which){ 	
	                    } 
	                }).show();	    	
	   }

}
