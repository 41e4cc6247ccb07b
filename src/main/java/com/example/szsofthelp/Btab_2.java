/*
 * Builds a searchable, paged help list: a search box and button, a page label and a ListView
 * filled from XML query results on the help server. page holds the current page, pages the total
 * reported by the last parse, and loading gates LoadMore so one page is appended per arrival at
 * the list bottom. A new search resets page to 1 and replaces the adapter, scrolling to the end
 * appends the next page to list, and tapping an entry either opens a web page or jumps to another
 * page, chosen by its fields.
 */
package com.example.szsofthelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Btab_2 extends Fragment {
	public String liststr;
	private List<Xmllist> list = null; 
	private List<Xmllist> list2 = null; 
	public String sql;
	Preferences prefer;
	SharedPreferences preference; 
	public String szimei;
	public float mPosX;
	public float mPosY;
	public float mCurPosX;
	public float mCurPosY;
	public int mTouch=0;
	public int mTouchPosition=0;
	private int page=1;
	private int pages=1;
	private int loading=0;
	private int Scrolltop=0;
	public String path;
	private EditText key;
    private Button find;
    private NumberPicker selnum;
    private Button cmdlab;
	public static String soft;
	private String myTitle;
	private View tab2view;
	public ListView lv;
	private LinearLayout top;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 tab2view = inflater.inflate(R.layout.btab_2, container, false);
		 lv = (ListView) tab2view.findViewById(R.id.list);
		 key = (EditText) tab2view.findViewById(R.id.key);
		 top = (LinearLayout) tab2view.findViewById(R.id.top);
		 find = (Button) tab2view.findViewById(R.id.Cmdfind);
		 cmdlab = (Button) tab2view.findViewById(R.id.cmdlab);
		 soft=((BTab)getActivity()).getSoft();
		 // Fixed part of the query; key and page are appended on every request.
		 path="http://www.help.example/sz/helpapp.asp?imei="+szimei+"&cmd=listhelp&soft="+soft+"&topdata=30";			       
		 listdata();
		 key.setOnKeyListener(new View.OnKeyListener() {
             @Override
             public boolean onKey(View v, int keyCode, KeyEvent event) {
                     // Returning false lets the key event continue to normal handling after the
                     // search restarts at page 1.
                     if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    	 page=1;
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
    	        	
    	        } else {
    	        	top.setBackgroundResource(R.drawable.keyview);
     	        }      
    	     }
    		
    	  });
		 find.setOnClickListener(new View.OnClickListener() {
			 @Override
			public void onClick(View v) {
				// Fades the button in over 1000 ms, then searches again from page 1.
				AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f); 
				alpha.setDuration(1000) ;  
				find.startAnimation(alpha);  
			    page=1;
                listdata();
			}
		 });
		
		 
		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   			@Override
   			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
   			     // Taps are ignored while mTouch is 1.
   			     if (mTouch != 1) {	
   					  Xmllist m = list.get(position);
   					  // Entries whose f4 is "0" do nothing; otherwise f6 picks the action and must
   					  // be numeric, or parseInt throws NumberFormatException.
   					  if(!m.getf4().equals("0")) { 
	   					  String cmd=m.getf6();
	   					  switch (Integer.parseInt(cmd)){
	   					  case 0:
	   						  Intent intent=new Intent();    
			    	          intent.setClass(getActivity(), Webshowcls.class);
			    	          Bundle ba = new Bundle();  
			    	          //把要传递的数据放到Bundle对象中  
			    	          if (m.getf2().equals("")){
			    	             ba.putString("url", "http://www.help.example/sz/app_v.asp?id="+m.getf4());
			    	          }else{
			    	  	         ba.putString("url",m.getf2());
			    	          }
			    	          ba.putString("title",m.getf1());
			    	          intent.putExtras(ba); 
			    	          startActivity(intent);                
	   					  break;
	   					  case 1:
	   					  // f4 is the target page number, e.g. "3" sets page to 3 and loads with
	   					  // &page=3, replacing the adapter rather than appending.
	   					  page=Integer.parseInt(m.getf4());
	   					  list = getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+m.getf4());
	       	              Helpbase adapter = new Helpbase(getActivity(), list);
	       	              lv.setAdapter(adapter);						  
	   					  break;
	   					  }
	   				  }
   			     }   					
   			}
   			
   		   });	
		 lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With an empty list both sides are -1, so LoadMore runs too; loading is set to 1
				// after the call, so later scroll events at the bottom skip loading until the list
				// is scrolled away.
				if(view.getLastVisiblePosition()==totalItemCount-1){
	  					LoadMore();
	  					loading=1;
	  			}else {
	  				loading=0;	
	  			}
			}
		});
		return tab2view;
	}
	/**
	 * Uri.encode escapes the search text for the query, e.g. "a b" becomes "a%20b"; the result
	 * replaces the adapter.
	 */
	private void listdata() {
		 list = getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page);
		 Helpbase adapter = new Helpbase(getActivity(), list);
	     lv.setAdapter(adapter);    
	}
	/**
	 * Works only while loading is 0; e.g. with pages 3 and page 3, page goes to 4 and back to 3
	 * with nothing loaded, otherwise the next page is appended to list and the current Helpbase
	 * adapter is told to refresh.
	 */
	public void LoadMore() {
	   if (loading==0){
	    page=page+1;
	    if (page > pages){
	   	 page=pages;
	    }else{
	   	loading=1;
        list2 = getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page);
        list.addAll(list2);      
        Helpbase adapter = (Helpbase)lv.getAdapter();
        adapter.notifyDataSetChanged();
	    }
	   }
	}
    /**
     * Besides parsing the entries, stores the page total, writes a label such as "2/5" and clears
     * loading.
     */
    private List<Xmllist> getRss(String path) {
        
		List<Xmllist> result = new ArrayList<Xmllist>();
		
		try {       
	        URL url = new URL(path);
	        
	        SAXParserFactory spf = SAXParserFactory.newInstance();   
	        SAXParser sp = spf.newSAXParser();   
	        XMLReader xr = sp.getXMLReader();   
	        XmlHandler handler = new XmlHandler();   
	        xr.setContentHandler(handler);   
	        xr.parse(new InputSource(url.openStream()));   

	        result = handler.getParsedData();
	        // A page total that is not a number skips the lines below, so the parsed entries are
	        // still returned but pages, the label and loading keep their old values.
	        pages=Integer.parseInt(handler.getPage());
	        cmdlab.setText( page+"/"+handler.getPage());
	        loading=0;
		} catch (NumberFormatException e) {
			// 没有记录时没有页数
		} catch (Exception e) {
			showDialog("读取失败："+e);
		}
		
		return result;
	}
	private void showDialog(String mess) {
		new AlertDialog.Builder(getActivity()).setTitle("权限提示")
				.setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
 
}
