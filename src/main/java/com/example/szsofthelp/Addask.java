/*
 * Shows a form for submitting a new help question or editing an existing one, depending on the
 * "id" extra. onCreate reads the device IMEI from MyApplication, loads an existing question
 * through loadxml when id is non-empty, and fetches the comma-separated list that fills the sz
 * picker. The save button checks bt and nr, then posts either addask or saveask together with the
 * IMEI and id, and closes only when the server answers "OK". The fields szimei, id and liststr are
 * set in onCreate and read later by the click handlers and helper methods.
 */
package com.example.szsofthelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Addask extends Activity {

	private EditText sz,bt,nr;
	/**
	 * Device IMEI taken from MyApplication and sent with every request this screen makes.
	 */
	public String szimei;
	/**
	 * Name of the most recent start tag seen by loadxml, which decides which field the next text
	 * event fills.
	 */
	public String name;
	/**
	 * Empty means a new question; any other value identifies the question to load and then save.
	 */
	private String id;
	private Button save,back;
    Preferences prefer;
    SharedPreferences preference;
	private String liststr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addask);
		setTitle("提交问题");

        MyApplication application = ((MyApplication)getApplication());  
        szimei=application.getIMEI();
        
		sz=(EditText) findViewById(R.id.sz);
		bt=(EditText) findViewById(R.id.bt);
		nr=(EditText) findViewById(R.id.nr);
		save=(Button) findViewById(R.id.Save);
		back=(Button) findViewById(R.id.Back);
        Intent intent=getIntent();
        // Callers must put an "id" string extra, because the equals checks below need a non-null
        // value.
        id=intent.getExtras().getString("id");
        Log.d("ID",id);
		// The default is set before loadxml runs, so a loaded sz value replaces it.
		sz.setText("物业软件");
        if(!id.equals("")){
        	loadxml();
        }

      	Map<String, String> params = new HashMap<String, String>();
    	// The list is fetched once here, so the sz picker offers only what the server returned
    	// when the screen opened.
    	liststr = HttpUtils.submitPostData("http://www.helpdesk.example/sz/listutf2.asp?imei="+ Addask.this.szimei +"&cmd=listsoft&topdata=30", params, "utf-8"); 	
        
        save.setOnClickListener(new Button.OnClickListener() { 
        	public void onClick(View v) { 
      		  // bt is checked before nr, so when both are empty only the first message appears.
      		  if(bt.length()==0)
    			  showDialog("标题不能为空！");
      		  else if(nr.length()==0)
    			  showDialog("内容不能为空！");
    		  else{
    	      	Map<String, String> params = new HashMap<String, String>();
    	      	// The command depends on id: an empty id creates a record and any other id
    	      	// overwrites that record.
    	      	if(id.equals(""))
        	    	params.put("cmd", "addask");
    	      	else
        	    	params.put("cmd", "saveask");
        	    params.put("imei", szimei);
        	    params.put("id", id);
        	    params.put("sz", sz.getText().toString());
        	    params.put("bt", bt.getText().toString());
        	    // Line breaks are sent as <br>, so "a\nb" is posted as "a<br>b".
        	    String nrtext=nr.getText().toString().replace("\n", "<br>");
        	    params.put("nr", nrtext);
            	final String strResult = HttpUtils.submitPostData("http://www.helpdesk.example/sz/saveutf2.asp", params, "utf-8"); 
            	// Only the exact reply "OK" closes the screen; any other reply is shown to the
            	// user so they can retry.
            	if(strResult.equals("OK"))
            		Addask.this.finish();
            	else
            		showDialog("保存失败："+strResult);
    		  } 
        	 } 
        	});
        back.setOnClickListener(new Button.OnClickListener() { 
         	public void onClick(View v) { 
         		Addask.this.finish();
         	} 
         	});

        // Tapping the sz field opens a picker built from liststr instead of relying on typing.
        sz.setOnClickListener(new EditText.OnClickListener() { 
         	public void onClick(View v) { 
         		showSel(liststr,sz);
         	} 
         	});
	}
	
	//载入问题内容
	private void loadxml(){
    	Map<String, String> params = new HashMap<String, String>();
	    params.put("imei", szimei);
	    params.put("cmd", "loadask");
	    params.put("id", id);
    	// The reply is XML whose bt, nr and sz elements hold the stored values.
    	String strResult = HttpUtils.submitPostData("http://www.helpdesk.example/sz/loadutf2.asp", params, "utf-8");
    	Log.d("内容",strResult);
    	//新建语法解析器
    	try {
			XmlPullParser pullParser = Xml.newPullParser();
			//新建字符流
			StringReader sr = new StringReader(strResult);
			//为语法解析器设置字符流
			pullParser.setInput(sr);
			int eventType = pullParser.getEventType();
			//循环产生数据
			StringBuilder stb=new StringBuilder();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG://开始解析某个节点
					name=pullParser.getName();
					break;
				case XmlPullParser.TEXT://获取某个文本节点的值
					// Each text event goes to the field named by the last start tag, so <bt>x</bt>
					// puts "x" into bt.
					if(name.equals("bt"))
						bt.setText(pullParser.getText());
					if(name.equals("nr"))
						nr.setText(pullParser.getText());
					if(name.equals("sz"))
						sz.setText(pullParser.getText());
					break;
				case XmlPullParser.END_TAG://结束解析某个节点
					break;
				}
				eventType = pullParser.next();
			}

		}catch (Exception e) {
			e.printStackTrace();
			showDialog("载入失败："+e);
			// Disabling save stops a form that did not load from being posted back as saveask.
			save.setEnabled(false);
		}
 
	}//loadxml
	
	/**
	 * 弹出提示对话框
	 * @param mess
	 */
	private void showDialog(String mess) {
		// The button handler is empty because the builder's default behaviour already closes the
		// dialog.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();	
	}

	//参数：liststr为字符串 selview为要选定的控件
	private void showSel(String liststr,EditText selview) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Addask.this);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The list is filled after the dialog is shown, which works because mlay is the view that
		// was given to the dialog.
		View mlay = inflater.inflate(R.layout.selfh, null);//mlay为返回的XML加载到View视图
		builder.setView(mlay);
		final AlertDialog dialog = builder.show();//显示对话框，并指定为DIALOG
		
		//动态列表框—————————————————————--
		
		ListView lv = (ListView) mlay.findViewById(android.R.id.list);
	    //解析字符串，分成每条
	    String[] data=liststr.split(",");
	    //实例化一个适配器
	    ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.sel_list_xml2, data);
	       //将适配器与ListView绑定在一起     
	    lv.setAdapter(adapter);
		//-------------------------------------------
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
			  public void onItemClick(AdapterView<?> parent, View view,  
			    int position, long id) {  
				  	// The chosen row's text goes into selview, and the dialog closes so only one
				  	// choice is made per tap.
				  	selview.setText(adapter.getItem(position)); 
		  			dialog.dismiss();
			  }  			   
			 });  
		
	}
}
