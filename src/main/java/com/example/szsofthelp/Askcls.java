/*
 * Lists help-desk questions fetched as XML from a remote listing URL. The list is filtered by a
 * search key and by a software category, chosen from radio buttons built out of a comma-separated
 * server reply. Each search, category change, page pick or deletion rebuilds the list through
 * getRss, which also updates the page count pages and the page label. Reaching the bottom of the
 * list appends the next page through LoadMore. Long-pressing an item opens a dialog for delete,
 * follow-up or reply, and a right swipe over the list closes the screen.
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
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

	public class Askcls extends ListActivity {
	 
		private Button find, cmdlab;
		private ImageView add,add2;
		private List<Xmllist> list = null;
		private List<Xmllist> list2 = null;
		private EditText key;
		private String str;
		private String myTitle;
		/**
		 * page is the current 1-based page; pages is the last page the server reported, and it
		 * caps page in LoadMore and in the page picker.
		 */
		public int page=1;
		public int pages=1;
		/**
		 * Set to 1 once the list reaches the bottom, so LoadMore appends only one page per arrival
		 * there; it returns to 0 when the list scrolls away from the bottom.
		 */
		public int loading=0;
		public String selid="";
		/**
		 * Set to 1 by the swipe-to-close gesture so that the item click and long-click handlers
		 * return without acting; every touch event first resets it to 0.
		 */
		public int mTouch=0;
		public int mTouchPosition=0;
		/**
		 * mPosX/mPosY hold the touch-down point, and mCurPosX/mCurPosY hold the latest move point,
		 * for the swipe test in the touch listener.
		 */
		public float mPosX;
		public float mPosY;
		public float mCurPosX;
		public float mCurPosY;
		public ListView lv;
		private LinearLayout top;
		private RadioGroup rg;
		private RadioButton rb;
		public String path;
		public String szimei;
		private NumberPicker selnum;
		public String sql;
		private String liststr;
		SharedPreferences preference; 
		Preferences prefer;
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.asklist);
	        setTitle("提交问题/查询问答"); 
	        final MyApplication application = ((MyApplication) getApplication());  
	        szimei=application.getIMEI();//获取手机IMEI	        
	        key=(EditText)findViewById(R.id.key);
	        find=(Button)findViewById(R.id.Cmdfind);
	        add2=(ImageView)findViewById(R.id.Cmdadd);
	        cmdlab=(Button)findViewById(R.id.cmdlab);
	        lv =(ListView)findViewById(android.R.id.list);
	        top =(LinearLayout)this.findViewById(R.id.top); 
	        add=(ImageView)this.findViewById(R.id.addtop);
	        // Base listing URL; each query appends key and sz, and some also append page.
	        path="http://www.helpdesk.example/sz/listutf2.asp?imei="+szimei+"&cmd=listask&topdata="+30;
	        //运营软件分类
	        Map<String, String> params = new HashMap<String, String>();
			String path2="http://www.helpdesk.example/sz/listutf2.asp?imei="+szimei+"&cmd=listsoft&topdata="+30;
			// The category names come back as one comma-separated string, so a reply of "A,B"
			// yields two radio buttons.
			liststr=HttpUtils.submitPostData(path2, params,"utf-8");
	        //生成动态RadioButton
	        RadioGroup group=(RadioGroup) this.findViewById(R.id.optgroup);
	        String[] str1=liststr.split(",");
	    	for (int i = 0,count = str1.length; i < count; i++) { 	    		        
	    		RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton, null);
	    		tempButton.setText(str1[i]);	  
	    		group.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
	    		// The first button is checked before the change listener is attached below, so
	    		// checking it does not trigger a fetch.
	    		if (i==0){
	    			tempButton.setChecked(true);
	    		}
	    	}
	        // The category label used by the first load and by the searches until the user picks
	        // another button.
	        str="物业软件";
	        rg=(RadioGroup)this.findViewById(R.id.optgroup);
	        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){ 
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {			///获取变更后的选中项的ID		
					rb=(RadioButton)findViewById(checkedId);
					str=rb.getText().toString(); 
					// A category change restarts at page 1, and the query sends no page parameter.
					page=1;
					list=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&sz="+str);
					Askbase adapter=new Askbase(Askcls.this,list);
					lv.setAdapter(adapter);
					
				} 	        	
	        });
	        list=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&sz="+str);//获取默认的"物业软件"相关值
	        setListAdapter(new Askbase(Askcls.this, list));
	              
	        //输入搜索框的监听
	        key.setOnKeyListener(new View.OnKeyListener(){  
	            @Override  
	            public boolean onKey(View v, int keyCode, KeyEvent event) { 
	                // The list is reloaded from page 1 with the typed key; the listener returns
	                // false so the text field still handles the key itself.
	                if(keyCode == KeyEvent.KEYCODE_ENTER){
	                	page=1;
	                	list=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page+"&sz="+str);
	        	        setListAdapter(new Askbase(Askcls.this, list));
	        	        key.requestFocus();
	            		key.setSelection(key.getText().length());	     
	                }
	                return false;  
	            }  
	        }); 
	        
	        key.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus){
						top.setBackgroundResource(R.drawable.keyviewf);
						}
					else{
						top.setBackgroundResource(R.drawable.keyview);						
						}
				}
			});
	        
	        //搜索按钮监听
	        find.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					 AlphaAnimation alpha = new AlphaAnimation(0,1);	//Alpha的初始值为0,最终值为1,即完全消失到完全显示	  
					 alpha.setDuration(1000);	//设置动画时长1000毫秒     
					 find.startAnimation(alpha);	//启动动画	        
					page=1;
                	list=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&sz="+str);
        	        setListAdapter(new Askbase(Askcls.this, list));
        	        key.requestFocus();
            		key.setSelection(key.getText().length());      		
				}
			});
	        
	        add.setOnClickListener(new View.OnClickListener() {
	     			
	     			public void onClick(View v) {
	     				// Forwards to add2 so both images run the same add handler.
	     				add2.performClick();
	     			}
	     		});
	        
	      //添加记录
	        add2.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					 AlphaAnimation alpha = new AlphaAnimation(0,1);	//Alpha的初始值为0,最终值为1,即完全消失到完全显示	  
					 alpha.setDuration(1000);	//设置动画时长1000毫秒     
					 add2.startAnimation(alpha);	//启动动画	
					Intent intent=new Intent();
					intent.setClass(Askcls.this, Addask.class);
					Bundle bag=new Bundle();
					// Passes an empty id, unlike the edit action in showCmd, which passes selid.
					bag.putString("id","");
					intent.putExtras(bag);
					startActivityForResult(intent,0);
				}
			});
        
	        //选择页码
	        cmdlab.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					 AlphaAnimation alpha = new AlphaAnimation(0,1);	//Alpha的初始值为0,最终值为1,即完全消失到完全显示	  
					 alpha.setDuration(1000);	//设置动画时长1000毫秒     
					 cmdlab.startAnimation(alpha);	//启动动画	
					 showSelnum();
				}
			});
	        
	      
	      //长按删除/回复事件监听
	    lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){ 
	    	@Override  
	        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
	    		boolean flagret=false;
	    		// A swipe that just closed the screen cancels the long press.
	    		if(mTouch==1) return flagret;
		    	    Xmllist xml=list.get(position);
		    	    // Any of four fixed device IDs may act on any item. Other devices may act only
		    	    // on items whose f8 equals their own ID and whose f6 is "0". selid keeps the
		    	    // item's f4 for the dialog's actions, and returning true consumes the press.
		    	    if (szimei.equals("000000000000001") || szimei.equals("000000000000002") || szimei.equals("000000000000003") || szimei.equals("000000000000004")) {
		            	selid=xml.getf4();
		            	showCmd();	
		            	flagret=true;
		            }    
		            else{	  
		            	        if (szimei.equals(xml.getf8()))
		            	        {
		            	        	if(xml.getf6().equals("0")){
		            	        		selid=xml.getf4();
		            	        		showCmd();
		            	        		flagret=true;//阻止item再调用short click
		            	        	}
		            	        }	      
		            }		    	
		    return flagret;//阻止调用重复调用默认的点击click
	        }
	    });//end setOnItemLongClickListener 
	    
	    lv.setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {
				// Reset on every event, so only the ACTION_UP of a qualifying swipe leaves mTouch
				// at 1 for the click callbacks that follow it.
				mTouch=0;
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN://画面初始化的接触点
						mPosX=event.getX();
						mPosY=event.getY();
						mCurPosX=mPosX;
						mCurPosY=mPosY;
						break;	
					case MotionEvent.ACTION_MOVE://移动中的接触点
						mCurPosX=event.getX();
						mCurPosY=event.getY();
						break;
					case MotionEvent.ACTION_UP://滑动结束时的接触点
					
					// A right swipe needs x to grow by more than 280 while y moves less than 280.
					// For example, down at (100,500) and up at (420,540) gives dx 320 and dy 40,
					// which closes the screen; the left-swipe branch does nothing.
					if(mCurPosX-mPosX>0 &&(Math.abs(mCurPosX-mPosX)>280)  //X轴滑动右划距离
							&& (Math.abs(mCurPosY-mPosY)<280))//Y轴滑动上・下划距离
					{
						finish();//关闭当前页面
						mTouch=1;
					}
					else if(mCurPosX-mPosX<0 &&(Math.abs(mCurPosX-mPosX)>280)  //X轴滑动左划距离
							&& (Math.abs(mCurPosY-mPosY)<280))//Y轴滑动上・下划距离
					{					
						}  
					break;  
				}  
					
				
				// Returning false lets the list keep scrolling and delivering item clicks.
				return false;
			}
		});
	    
	    //listview 滑动事件
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
             //滑动状态改变时调用
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {				
               //判断是否滚到最底部
				if(view.getLastVisiblePosition()==totalItemCount-1)
				{ 
						// LoadMore only acts while loading is 0, so setting loading to 1
						// afterwards blocks repeat loads until the list leaves the bottom.
						LoadMore();			
					loading=1;//标识已经触底						                  
				}
				else {
					loading=0;
				}					
			} 			
		});// end lv.setOnScrollListener 

		}//end onCreate
	    
	    //触底增加记录
	    public void LoadMore(){
	    	// Advances page and appends that page's items to list, then tells the current adapter
	    	// to redraw.
	    	if (loading==0){
    			page=page+1;
    			// Past the last page, page is pulled back and nothing is fetched: with pages 3,
    			// page goes from 3 to 4 and then back to 3.
    			if(page>pages){
    				page=pages;
    				}
    			else{
    				loading=1;	    
    				list2=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page+"&sz="+str);
	    			list.addAll(list2);
	    			Askbase adapter=(Askbase)lv.getAdapter();
	    			adapter.notifyDataSetChanged();	    
	    			}
    			}		
	    }
		
	    //重载短按事件 	
	    public void onListItemClick(ListView l,View v,int position,long id)
	    {  	
	    	if(mTouch==1) return;
	    	// Opens the question's web page, using f4 as the id and f1 as the title; items whose
	    	// f4 is "0" are not opened.
	    	Xmllist xml=list.get(position);
	    	if (!xml.getf4().equals("0")){
	    		Intent intent=new Intent();
	            intent.setClass(Askcls.this, Webshowcls.class);
	            Bundle bag=new Bundle();
	            String url="http://www.helpdesk.example/sz/ask_v.asp?id="+xml.getf4();
	            bag.putString("url",url);
	            bag.putString("title", xml.getf1());
	            intent.putExtras(bag);
	            startActivity(intent);    	
	    	}
	    }    
	    //重载短按事件
	    
	    //获取RSS源
	    private List<Xmllist> getRss(String path) {
	        // Parses the XML at path with XmlHandler and returns its items, or an empty list if
	        // the request or the parse fails. On success it also sets pages, the page label and
	        // loading.
	        List<Xmllist> pinmulist = new ArrayList<Xmllist>();
	        try
	        {
	            // 定义获取文件内容的URL
	            URL url = new URL(path);
	            
	            // 生成一个SAX解析器对象
	            SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
	    
	            // 获取SAX的XMLReader包装对象
	            XMLReader xr = sp.getXMLReader();
	            
	            // 禁止解析外部实体
	            try
	            {
	                // Turns off external entity resolution; if the reader rejects either feature,
	                // the exception is ignored and parsing goes ahead.
	                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            }
	            catch (Exception ignored)
	            {
	            }
	            
	            //create my own handler
	            XmlHandler handler =new XmlHandler();
	            
	            // 设置处理事件的Handler
	            xr.setContentHandler(handler);
	            xr.parse(new InputSource(url.openStream()));

	            // 获取Handler解析好的数据
	            pinmulist = handler.getParsedData();
	            // The page count arrives as text. When it does not parse, as with no records,
	            // pages and the label stay unchanged, but the items assigned just above are still
	            // returned.
	            pages=Integer.parseInt(handler.getPage());
	            cmdlab.setText(String.valueOf(page)+"/"+handler.getPage());
	            loading=0; 
	        }
	        catch (NumberFormatException e)
	        {
	            // 没有记录时没有页数
	        }
	        catch (Exception e)
	        {
	            // Any other failure shows the error in a dialog and returns the empty list.
	            showDialog("提示","读取失败："+e);
	        }
	        
	        return pinmulist;
	    }
	    
	  //弹出对话框
		private void showDialog(String title,String mess){ 
	    	AlertDialog.Builder builder=new AlertDialog.Builder(Askcls.this); 
	        builder.setTitle(title).setMessage(mess).setPositiveButton("返回", new DialogInterface.OnClickListener(){ 
	                public void onClick(DialogInterface dialog, int which){ 
	                    } 
	                }).show();	    	
	   }
	    //弹出对话框
		
	    //弹出选择框
	  	private void showSelnum() {
	  		// 创建构建器 
          AlertDialog.Builder builder = new AlertDialog.Builder(Askcls.this); 
          // 获取布局 
          View view = LayoutInflater.from(Askcls.this).inflate(R.layout.selnumber, null); 
          // 设置自定义布局 
          builder.setView(view); 
          // 创建对话框 
          final AlertDialog dialog = builder.show(); 
          // The picker offers pages 1 through pages, starting at the current page.
          selnum=(NumberPicker) view.findViewById(R.id.num);
          //设置页码范围
          selnum.setMaxValue(pages);
          selnum.setMinValue(1);
          selnum.setValue(page);         
          // 获取布局控件 
          View cancleButton = view.findViewById(R.id.btn_cancle); 
          View confimButton = view.findViewById(R.id.btn_confirm); 
  
          // 添加监听 
          confimButton.setOnClickListener(new View.OnClickListener() { 
              @Override 
              public void onClick(View v) { 
            	  sql="";
                  
	            	// Loads exactly the picked page and replaces the list with it.
	            	page=selnum.getValue();
	                list=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page+"&sz="+str);
	    	        setListAdapter(new Askbase(Askcls.this, list));    	        
                      dialog.dismiss(); 
              } 
          }); 
          
          cancleButton.setOnClickListener(new View.OnClickListener() { 
              @Override 
              public void onClick(View v) { 
                  dialog.dismiss(); 
              } 
          }); 
	    }
	    //弹出选择框
	  	
	  //删除、回复、编辑选项
	    private void showCmd(){
	    	// 创建构建器 
	    	AlertDialog.Builder builder = new AlertDialog.Builder(Askcls.this); 
	    	// 获取布局 
	    	View view = LayoutInflater.from(Askcls.this).inflate(R.layout.popshow, null); 
	    	// 设置自定义布局 
	    	builder.setView(view); 
	    	// 创建对话框 
	    	final AlertDialog dialog = builder.show(); 
	        
	    	//回复(非指定设备禁用)
	    	 if (!(szimei.equals("000000000000001") || szimei.equals("000000000000002") || szimei.equals("000000000000003") || szimei.equals("000000000000004"))) {
	    		// The reply button is disabled for devices other than the four fixed IDs, and the
	    		// reply handler checks the ID again.
	    		view.findViewById(R.id.cmdre).setEnabled(false);
	    	 	}
	    	//对话框删除事件
		   	view.findViewById(R.id.cmddel).setOnClickListener(new View.OnClickListener() { 					
					public void onClick(View v) {
						/**
				    	 * 执行删除操作！
				    	 */
						Map<String, String> params = new HashMap<String, String>();
						// Posts a delete command with this device's ID and selid. Only the exact
						// reply "OK" counts as success and reloads page 1; any other reply is
						// shown in a dialog.
						params.put("cmd","delask");  
						params.put("imei", szimei);  
						params.put("id", selid);  
						String strResult=HttpUtils.submitPostData("http://www.helpdesk.example/sz/saveutf2.asp", params,"utf-8");
						if (strResult.equals("OK")){
							page=1;
		                	list=getRss(path+"&key="+Uri.encode(key.getText().toString())+"&page="+page+"&sz="+str);
		        	        setListAdapter(new Askbase(Askcls.this, list));
						}else{
					   	     showDialog("提示","删除失败："+strResult);		   		
					        }				
						dialog.dismiss();
					}
				});			    
		    	   	
		  //对话框追问事件
		    view.findViewById(R.id.cmdedit).setOnClickListener(new View.OnClickListener() { 							
						public void onClick(View v) {
							Intent intent=new Intent();
					        intent.setClass(Askcls.this, Addask.class);
					        Bundle bag=new Bundle();
					        // The follow-up action opens Addask with the selected question's id.
					        bag.putString("id",selid);
					        intent.putExtras(bag);
					        startActivityForResult(intent,0);
						   	dialog.dismiss();
						}
					});	
		    	   	
		    //对话框回复事件
		    view.findViewById(R.id.cmdre).setOnClickListener(new View.OnClickListener() { 							
						public void onClick(View v) {
							// The same four-ID check as the long press; other devices only get a
							// toast.
							if (szimei.equals("000000000000001") || szimei.equals("000000000000002") || szimei.equals("000000000000003") || szimei.equals("000000000000004")) {
					        Intent intent=new Intent();
					        intent.setClass(Askcls.this, Reask.class);
					        Bundle bag=new Bundle();
					        bag.putString("id",selid);
					        intent.putExtras(bag);
					        startActivityForResult(intent,0);
					        dialog.dismiss();
					   	    }
							else{
							    Toast.makeText(Askcls.this, "无权限！！！", Toast.LENGTH_SHORT).show();
							    dialog.dismiss();								
								}
						}
					});
	    }
	  //删除、回复选项
}
