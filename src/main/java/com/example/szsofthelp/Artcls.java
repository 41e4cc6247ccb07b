/*
 * Lists articles fetched as XML from the server, one page at a time. getRss parses each response
 * with XmlHandler and also updates pages and the "page/pages" label. A keyword search through
 * Enter or the find button restarts at page 1, and the cmdlab button opens a NumberPicker for
 * jumping to any page. Scrolling to the last row appends the next page through LoadMore. Tapping a
 * row either loads the page it names or opens the article in Webshowcls. The fields list, page,
 * pages and loading are shared among all these paths.
 */
package com.example.szsofthelp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Artcls extends ListActivity {

	/**
	 * Rows currently shown; LoadMore appends to this same list, whereas searches and page jumps
	 * replace it.
	 */
	private List<Xmllist> list = null;
	/**
	 * Holds one freshly fetched page until it is added to list.
	 */
	private List<Xmllist> list2 = null;
    private EditText key;
    private Button find,cmdlab;
    private NumberPicker selnum;
    private LinearLayout top;
    private ImageView add;
    public ListView lv;
    private String myTitle;
    public String path;
    Preferences prefer;
    SharedPreferences preference;
    /**
     * page is the 1-based page being shown and pages is the total that the last successful parse
     * reported.
     */
    public int page=1,pages=1;
    public int loading=0;		//是否滚动到底部||是否正在读取登录0为否，1为正在加载
    public String sql;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artlist);
        setTitle("文章资讯");
        lv= (ListView) findViewById(android.R.id.list);
        key= (EditText) findViewById(R.id.key);
        find= (Button) findViewById(R.id.Cmdfind);
        cmdlab= (Button) findViewById(R.id.cmdlab);
        top= (LinearLayout) findViewById(R.id.top);
        add= (ImageView) findViewById(R.id.addtop);
        // Base query; each request appends the URI-encoded key and, for most requests, a page
        // number.
        path="http://www.helpdesk.example/xml.asp?cmd=listart" + "&topdata=30";
        list = getRss(path+"&key="+Uri.encode(key.getText().toString()));
        setListAdapter(new Helpbase(this,list));
  
        key.setOnKeyListener(new View.OnKeyListener(){

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter restarts the search at page 1, and returning false lets the EditText still
				// process the key.
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					page=1;
					list = getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page);
					 setListAdapter(new Helpbase(Artcls.this,list));
				}
			
				return false;
			}
        	
        });
        
        key.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        	public void onFocusChange(View v, boolean hasFocus) {
            	if (hasFocus) {
            		top.setBackgroundResource(R.drawable.keyviewf);
                } else {
                	top.setBackgroundResource(R.drawable.keyview);
                   
                }

            }
        });

        find.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
                alpha.setDuration(1000);
                find.startAnimation(alpha);
                page=1;
                // Unlike the Enter handler, this request carries no page parameter, although page
                // is still reset to 1.
                list = getRss(path+"&key="+Uri.encode(key.getText().toString()));
                setListAdapter(new Helpbase(Artcls.this,list));
            }
        });
 
        cmdlab.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
                alpha.setDuration(1000);
                cmdlab.startAnimation(alpha);

                showSelnum();
            }
        });
       
        //--------------------------滚动到底部的事情
        lv.setOnScrollListener(new AbsListView.OnScrollListener(){  
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }  
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
                    int totalItemCount) { 
                // The list is at the bottom when the last visible row is the last item, for
                // example row 29 of 30. LoadMore runs before loading becomes 1, and loading stays
                // 1 until the user scrolls away, so staying at the bottom triggers no repeated
                // requests.
                if(view.getLastVisiblePosition() == (totalItemCount - 1)){
                	LoadMore();
                	loading=1;
                }else{
                	loading=0;
                }
             }  
        });  
    }
      
    //读取更多数据
    public void LoadMore(){
    	if(loading==0){
    		// Page moves forward but is clamped at pages: on page 3 of 3 it becomes 4, then is set
    		// back to 3 and nothing is fetched.
    		page=page+1;
        	if(page>pages)
        		page=pages;
        	else{
        		loading=1;
        		list2 =getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page);
        		// New rows are appended to the list in place, so the existing adapter only needs
        		// notifyDataSetChanged instead of being replaced.
        		list.addAll(list2);
        		Helpbase adapter = (Helpbase)this.lv.getAdapter();
        		adapter.notifyDataSetChanged();
        		//因为这里是向列表中“无中生有”的改动，因此得用这种方式来刷新
        	}
    	}
    }

    
    
    @Override  
    public void onListItemClick(ListView l, View v, int position, long id) {  
		Xmllist xml=list.get(position);
		String cmd=xml.getf6();
		// f6 must be numeric text, because it selects the action taken for the row.
		int i=Integer.parseInt(cmd);
		switch(i){
		case 0://没有链接
			//下一页
			page=Integer.parseInt(xml.getf4());
			list = getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page);
			 setListAdapter(new Helpbase(Artcls.this,list));
			break;	
		case 1:
			// A literal "null" in f4 means there is no article id, so nothing opens.
			if(!xml.getf4().equals("null")){
				Intent intent=new Intent(); 
				intent.setClass(this, Webshowcls.class); 
				Bundle bundle=new Bundle(); 
				bundle.putString("url", "http://www.helpdesk.example/app_v.asp?id="+xml.getf4());
				bundle.putString("title", xml.getf1());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		} 	    
    }  
    
    // 解析XML  
	private List<Xmllist> getRss( String path) {
			List<Xmllist> result = new ArrayList<Xmllist>();
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// 不加载外部实体
				xr.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				
				XmlHandler handler = new XmlHandler();
				xr.setContentHandler(handler);
				xr.parse(new InputSource(url.openStream()));
				result = handler.getParsedData();
				// result is assigned before this line. If the page count is not numeric, the rows
				// are still returned, but pages, the label and loading keep their earlier values.
				pages=Integer.parseInt(handler.getPage());
				cmdlab.setText(String.valueOf(page) + "/"	+ handler.getPage());
				loading=0;
			} catch (NumberFormatException e) {
				// 没有记录时没有页数
			} catch (Exception e) {
				// Any other failure shows the error and returns an empty list.
				showDialog("提示","读取失败："+e);
			}
			return result;
	}
	
	/**
	 * 弹出提示对话框
	 * 
	 * @param mess
	 */
	private void showDialog(String title,String mess) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
				.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();	
	}
	
	/**
	 * Opens a picker limited to pages 1 through pages, starting at the current page. Confirming
	 * replaces the list with the chosen page, and cancelling leaves everything unchanged.
	 */
	private void showSelnum() { 
		AlertDialog.Builder builder = new AlertDialog.Builder(Artcls.this);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View mlay = inflater.inflate(R.layout.selnumber, null);//mlay为返回的XML加载到View视图
		builder.setView(mlay);

		final AlertDialog dialog = builder.show();// 显示对话框，并指定为DIALOG

        selnum= (NumberPicker) mlay.findViewById(R.id.num);
        selnum.setMaxValue(pages);
        selnum.setMinValue(1);
        selnum.setValue(page); 
		 
		//-------------------------------------------
        mlay.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                sql = "";
                page = selnum.getValue();
                list = getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page);
                setListAdapter(new Helpbase(Artcls.this,list));
                dialog.dismiss();
            }
        });
        mlay.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
	}
}
