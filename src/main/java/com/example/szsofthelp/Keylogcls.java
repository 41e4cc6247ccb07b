/*
 * Lets the user browse, search and delete entries of the keyword query log kept by a remote
 * service for this device's IMEI. Pages come from GET requests with cmd=listkeylog, parsed with
 * SAX into Xmllist rows and shown through a Helpbase adapter; deletions are POSTed with
 * cmd=delkeylog and must get the reply "OK". The fields page and pages are shared by all handlers:
 * a search resets page to 1, next and previous wrap within 1..pages, and each fetch updates pages
 * and the label.
 */
package com.example.szsofthelp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Keylogcls extends ListActivity   {
private Button find;
private EditText key;
/**
 * Rows now shown; onListItemClick reads from it, so it is swapped together with the adapter on
 * each fetch.
 */
private List<Xmllist> list = null;
public String path,szimei;
/**
 * page is the 1-based page shown; pages holds the last parsed total and stays 1 until one parses.
 */
public int page=1,pages=1;
Preferences prefer;
private Button cmdn,cmdp,cmdlab;
SharedPreferences preference;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyloglist);
        setTitle("关键字查询日志");
        key=(EditText)findViewById(R.id.key);
        find=(Button)findViewById(R.id.Cmdfind);
        cmdp=(Button)findViewById(R.id.cmdp);
        cmdn=(Button)findViewById(R.id.cmdn);
        cmdlab=(Button)findViewById(R.id.cmdlab);
        MyApplication szm =(MyApplication)getApplication();
	    szimei= szm.getIMEI();
        // The first fetch uses this base query alone; later fetches add &key with the encoded
        // search text and &page.
        path="http://www.service.example/sz/listutf2.asp?imei="+szimei+"&cmd=listkeylog";
        list=getRss(path);
        setListAdapter(new Helpbase(this,list ));
        key.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
             	// The key code alone is tested, not the action, so each Enter event reaching the
             	// listener reloads page 1; returning false leaves the key to the EditText as well.
             	if (keyCode== KeyEvent.KEYCODE_ENTER){
            		
                    	page=1;
                        list=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page);
                        setListAdapter(new Helpbase(Keylogcls.this,list ));	
  				
            	}
                return false;
            }
        });
        find.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	AlphaAnimation aa=new AlphaAnimation(0f,1f);
            	aa.setDuration(1000);
            	find.startAnimation(aa);
            	page=1;
                list=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page);
                setListAdapter(new Helpbase(Keylogcls.this,list ));	
            }
        });		
        cmdn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	AlphaAnimation aa=new AlphaAnimation(0f,1f);
            	aa.setDuration(1000);
            	cmdn.startAnimation(aa);
        	// Wraps forward: with pages=4, page 4 becomes 5 and returns to 1.
        	page++;
   	        if (page>pages) page=1;
            	
            	list=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page);
                setListAdapter(new Helpbase(Keylogcls.this,list ));	
            }
        });		
        cmdp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	AlphaAnimation aa=new AlphaAnimation(0f,1f);
            	aa.setDuration(1000);
            	cmdp.startAnimation(aa);
        	// Wraps back: page 1 becomes 0 and jumps to pages, e.g. 4.
        	page--;
   	        if (page<=0) page=pages;
            	
            	list=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page);
                setListAdapter(new Helpbase(Keylogcls.this,list ));	
            }
        });		
        // Only animates; the label text is set by getRss.
        cmdlab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	AlphaAnimation aa=new AlphaAnimation(0f,1f);
            	aa.setDuration(1000);
            	cmdlab.startAnimation(aa);
	
            }
        });
	}
	
    /**
     * Relies on list matching the adapter last set; getf1 is both the dialog text and the name
     * posted for deletion.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {  
        Xmllist line = list.get(position);
        showDel("删除查询日志",line.getf1(),line.getf1());
       
    }	

    /**
     * Fetches and parses path1 with XmlHandler; on success it also sets pages and writes
     * "page/total" on the label.
     */
    private List<Xmllist> getRss(String path1){
    	List<Xmllist> infos=new ArrayList<Xmllist>();

		try{
			URL url = new URL(path1);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XmlHandler handler = new XmlHandler();
			xr.setContentHandler(handler);
			xr.parse(new InputSource(url.openStream()));
			// Assigned before the page count is parsed, so when parseInt throws the rows are still
			// returned while pages and the label stay unchanged.
			infos=handler.getParsedData();
			pages=Integer.parseInt(handler.getPage());
			cmdlab.setText(String.valueOf(page)+"/"+handler.getPage());
			          
		}catch(NumberFormatException e){
			// 没有记录时没有页数
		}catch(Exception e){
    		// A read failure shows the exception text and returns an empty list, so the screen
    		// stays open showing no rows.
    		showDialog("提示","读取失败："+e);
		}
		return infos; 
    }
    
    private void showDialog(String tit,String mess){
    	 new AlertDialog.Builder(this).setTitle(tit)
         .setMessage(mess)
         .setPositiveButton("返回", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
              
         }
         }).show(); 
    }
    private void showDel(String tit,String mess,final String name){
   	 new AlertDialog.Builder(this).setTitle(tit)
     .setMessage(mess)
     .setNegativeButton("删除", new DialogInterface.OnClickListener() {
     // Posts cmd=delkeylog with the device id under iemi and the row name; anything but OK is
     // shown after 失败.
     public void onClick(DialogInterface dialog, int which) {
    		Map<String,String> map=new HashMap<String,String>();
        	map.put("cmd","delkeylog");
        	map.put("iemi",szimei);
        	map.put("name",name);
        	String rt=HttpUtils.submitPostData("http://www.service.example/sz/saveutf2.asp", map, "utf-8");
        	if(rt.equals("OK")){
        		showDialog("提示","删除完毕！");
          	    // After a delete the list restarts at page 1 with the current search text, since
          	    // the removed row may shift or shrink the pages.
          	    page=1;
                list=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page);
                setListAdapter(new Helpbase(Keylogcls.this,list ));	
                
        	} else{
        		showDialog("提示","失败："+rt);
        	}
        	   
     }
     }).setPositiveButton("返回", new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int which) {
          
     }
     }).show(); 
   }	   

}
