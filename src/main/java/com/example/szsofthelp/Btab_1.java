/*
 * Builds the home tab: while its view is created it fetches banner data and a list of home entries
 * from the help server, then fills a grid of entries, a fixed four-item shortcut grid and a
 * cycling banner pager. The banner image sources, captions and links pass through static fields on
 * SZ, written in onCreateView and read by initViewData, so the POST must finish before the banner
 * is built. Static helpers make each banner view and load its bitmap on a worker thread, from a
 * cache-directory file or by downloading and saving it, then post it back through a Handler.
 */
package com.example.szsofthelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Btab_1 extends Fragment {
	public String httpbs;
	CycleViewPagerTab1 mCycleViewPager;
	protected static final int REQUEST_TEXT = 0;
	public String IMEI;
	public String appverstr;
	public String path;
	private List<Xmllist> list = null; 
	Preferences prefer;
	SharedPreferences preference; 
	/**
	 * Static so the static getImageView can prefix cache file names with it; set from the hosting
	 * activity in onCreateView.
	 */
	public static String soft;
	private GridView gridView;
	private View tab1view;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> dataList;
	private GridView lv;
	/**
	 * Filled once by initViewData and handed to the banner pager; kept across view re-creation, so
	 * a second onCreateView does not add duplicate banners.
	 */
	List<Info> mList = new ArrayList<Info>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tab1view = inflater.inflate(R.layout.btab_1, container, false);
		 gridView = (GridView) tab1view.findViewById(R.id.gv);
		 lv = (GridView) tab1view.findViewById(R.id.list);
	    	
	      // The hosting activity must be a BTab, or this cast throws ClassCastException.
	      soft=((BTab)getActivity()).getSoft();
	      Map<String, String> params = new HashMap<String, String>();
	      params.put("cmd", "listhelptoppic");
	      params.put("soft", soft);
	      String PText =HttpUtils.submitPostData("http://www.help.example/sz/helpapp.asp", params, "utf-8");
	      // The reply is expected as three '#'-separated parts: image sources, captions and links;
	      // a reply with fewer parts, such as one with no '#', is replaced by three empty strings
	      // so indexes 0 to 2 always exist.
	      String[] approw = PText.split("#");
	      if (approw.length < 3) approw = new String[] {"", "", ""};
	    SZ.List_src = approw[0];
	    SZ.List_txt = approw[1]; 
	    SZ.List_url = approw[2];
		path="http://www.help.example/sz/helpapp.asp?soft="+soft+"&imei=&cmd=listhome";			       
		 // getRss returns an empty list rather than null on failure, so the adapter and the click
		 // handler below always get a list.
		 list = getRss(path);
	     Homesoftbase adapter2 = new Homesoftbase(getActivity(), list);
	     lv.setAdapter(adapter2);	
	     if (SZ.isTablet(getActivity())) {
	    	 lv.setNumColumns(4);
	     }
	     // dataList is null until initData runs, so this must come before the SimpleAdapter is
	     // built.
	     initData();
	     // These keys match the map keys put in initData and pair by position with the view ids in
	     // to.
	     String[] from = {"img", "text"};  
	        int[] to = {R.id.img, R.id.text};  
		       
	     adapter = new SimpleAdapter(getActivity(), dataList, R.layout.grid_view2, from, to);  
	     gridView.setAdapter(adapter); 
	     // initViewData fills mList before initView hands it to the pager with setData.
	     initViewData();
	     initView();
	     lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  			@Override
  			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
  				// position indexes the same list given to Homesoftbase; the dialog shows fields f4
  				// and f5 on two lines.
  				Xmllist m = list.get(position);
  		    	String mess=m.getf4()+"\n"+m.getf5();
  		    	showDialog(mess);
  			}
  			
  		   });	
		return tab1view;
		
	}
	/**
	 * Streams the XML at path straight from the URL into a SAX parser whose XmlHandler collects
	 * the entries; on any exception it shows the error in a dialog and returns the empty list
	 * created first.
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
		} catch (Exception e) {
			showDialog("读取失败："+e);
		}
		
		return result;
	}
	/**
	 * Builds one map per shortcut, pairing a drawable id and a label by index; the loop runs over
	 * icons.length, so name needs at least as many entries.
	 */
	private void initData()   
    {  
        int [] icons = {R.drawable.tab_m1,R.drawable.tab_m2,R.drawable.tab_m3,R.drawable.tab_m4};  
        String [] name = {"下载软件", "下载App", "购买软件",  "淘宝购买"};  
        dataList = new ArrayList<Map<String, Object>>();  
        for(int i=0; i<icons.length; i++)  
        {  
            Map<String, Object> map = new HashMap<String, Object>();  
            map.put("img", icons[i]);  
            map.put("text", name[i]);  
            dataList.add(map);  
        }  
    }    
	/**
	 * The button listener does nothing, so tapping it only closes the dialog.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(getActivity()).setTitle("说明")
				.setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	
    /**
     * 由服务器返回的数据生成轮循View数据
     */
    private void initViewData() {
    	// Each SZ field is a comma-separated list aligned by index, e.g. sources "a.jpg,b.jpg",
    	// captions "A,B" and links "x,y" give two entries (A, a.jpg, x) and (B, b.jpg, y); the
    	// count comes from the sources, so the other two lists need at least as many parts.
    	if (mList.size() == 0) {
    		String[] Lsrc=SZ.List_src.split(",");
    		String[] Ltxt=SZ.List_txt.split(",");
    		String[] Lurl=SZ.List_url.split(",");
    		for (int j = 0; j < Lsrc.length; j++) {
    			Info info = new Info(Ltxt[j], Lsrc[j], Lurl[j]);
    			mList.add(info);
    		}    		
    	}
    }
    /**
     * 初始化mCycleViewPager
     */
    private void initView() { 
    	mCycleViewPager = (CycleViewPagerTab1)tab1view.findViewById(R.id.cycle_view);
    	RelativeLayout viewpic = (RelativeLayout) tab1view.findViewById(R.id.viewpic);
		// On tablets both the banner container and the pager get a fixed height of 640 pixels.
		if (SZ.isTablet(getActivity())) {
			ViewGroup.LayoutParams lpv = viewpic.getLayoutParams();
			lpv.height=640;
			viewpic.setLayoutParams(lpv);
			ViewGroup.LayoutParams lp = mCycleViewPager.getLayoutParams();
			lp.height=640;
			mCycleViewPager.setLayoutParams(lp);		
	    }
    	mCycleViewPager.setIndicators(R.drawable.ad_select, R.drawable.ad_unselect);
    	mCycleViewPager.setDelay(2000);
    	mCycleViewPager.setData(mList, mAdCycleViewListener);
    }
    
    private CycleViewPagerTab1.ImageCycleViewListener mAdCycleViewListener = new CycleViewPagerTab1.ImageCycleViewListener() {

        @Override
        public void onImageClick(Info info, int position, View imageView) {
            if (mCycleViewPager.isCycle()) {
                position = position - 1;
            }
            String goUrl=info.getgoUrl();
            if (!goUrl.startsWith("http://")) {
            	if(!goUrl.startsWith("https://")) {
            		goUrl="http://"+goUrl;
            	}
            }            	  
            new Allcmd().OpenUrl(getActivity(), goUrl, info.getTitle());
            
        }

    };

	/**
	 * Returns a RelativeLayout at once with an empty ImageView plus a background ImageView added
	 * after it; the bitmap is filled in later by the worker thread.
	 */
	public static  View getImageView(final Context context, final String url,
			final int index) {
		RelativeLayout rl = new RelativeLayout(context);
		final ImageView imageView = new ImageView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(layoutParams);
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					      // The cache name is soft plus the last path segment of url, e.g. soft
					      // "ab" and a url ending in "/pic1.jpg" give "abpic1.jpg" in the cache
					      // directory; bfile and newFile name the same file.
					      String[] fname=url.split("/");
					      final String bfile=context.getCacheDir().getPath()+"/"+soft+fname[fname.length - 1];
                    	  File newFile = new File(context.getCacheDir().getPath(), "/"+soft+fname[fname.length - 1]);
                    	  final Bitmap bitmap ;
                    	  // A cached file is decoded directly; otherwise the image is downloaded,
                    	  // saved as JPEG at quality 50 and announced to the media scanner, so the
                    	  // next call reads it from disk.
                    	  if (newFile.exists()){
                    		  bitmap = BitmapFactory.decodeFile(bfile);
                    	  }else{
                    		  bitmap=getHttpBitmap(url);
						      SavePhotoToFile(bitmap,bfile,50);
						      galleryAddPic(context,bfile);
                    	  }
					    // Runs on the thread that created handler, which must have a Looper;
					    // called from the UI thread, the bitmap is set there.
					    handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
			          });
				} catch (Exception e) {
					// Any failure is only printed, and the image view stays empty.
					e.printStackTrace();
				}
			}
		}).start();
		ImageView backGround = new ImageView(context);
		backGround.setLayoutParams(layoutParams);
		backGround.setBackgroundResource(R.color.cycle_image_bg);
		rl.addView(imageView);
		rl.addView(backGround);
		return rl;
	}

	/**
	 * 获取网络图片资源
	 */
	public static Bitmap getHttpBitmap(String url) {
		// Returns null on any failure, or when decodeStream cannot decode the data; only a
		// 6-second connect timeout is set.
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置超时时间为6000毫秒
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 使用缓存
			conn.setUseCaches(true);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	public static void SavePhotoToFile(Bitmap bitmap,String targetPath,int quality) { 
		// A null bitmap, e.g. from a failed download, writes no file, so the cache check finds
		// nothing and the next call downloads again.
		if (bitmap == null) return;
		FileOutputStream fileOutputStream = null; 
		File file = new File(targetPath); 
		try { 
			fileOutputStream = new FileOutputStream(file); 
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality,fileOutputStream)) { 
				fileOutputStream.flush(); 
			} 
		} catch (FileNotFoundException e) { 
			// On a write error the partial file is deleted so the cache check does not later pick
			// it up.
			file.delete(); 
			e.printStackTrace(); 
		} catch (IOException e) { 
			file.delete(); 
			e.printStackTrace(); 
		} finally { 
			try { 
				if (fileOutputStream != null) {
					fileOutputStream.close(); 
				}
			} catch (IOException e) { 
				e.printStackTrace(); 
			} 
		} 
	} 
	/**
	 * Asks the media scanner, by broadcast of the file Uri, to index the saved image.
	 */
	public static void galleryAddPic(Context context, String fileName) {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(fileName);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    context.sendBroadcast(mediaScanIntent);
	}
	/**
	 * mkdir creates only the last directory level and its result is ignored, so missing parents
	 * leave the folder absent.
	 */
	public static void createMkdir(String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdir();
        }
    } 
}
