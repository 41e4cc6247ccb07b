/*
 * Adapter that draws each Xmllist as an ask_list row, using a ViewHolder kept in the row's tag so
 * recycled rows skip the findViewById lookups. A row shows f1 as its title and f7 as its key text.
 * Its visibility flags come from f6 and f5, and its avatar letter is the first character of f1.
 * The avatar image is a randomly chosen drawable named c0 to c17. The static getHttpBitmap
 * downloads and decodes an image and returns null on failure.
 */
package com.example.szsofthelp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

/**
 * 求助文件列表适配器
 */
public class Askbase extends BaseAdapter {  
	   
    private Context context; 
	private LayoutInflater myInflater;
    private List<Xmllist> list;
    
    public Askbase(Context context,List<Xmllist> list) {
    	
    	myInflater = LayoutInflater.from(context);
	    this.context=context;
    	this.list=list;

	  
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
    
    private class ViewHolder {  
        TextView  title;
        TextView zt;
        ImageView zt2;
        TextView key;
        TextView xm;
        ImageView src;
    }  
  
    public View getView(int position, View convertView, ViewGroup par) {  
    	ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused.
        if (convertView==null) {  
        	convertView=myInflater.inflate(R.layout.ask_list,null);
            holder = new ViewHolder();  

            holder.title =(TextView)convertView.findViewById(R.id.title);
            holder.key =(TextView)convertView.findViewById(R.id.key);
            holder.zt =(TextView)convertView.findViewById(R.id.zt);
            holder.xm =(TextView)convertView.findViewById(R.id.xm);
            holder.src =(ImageView)convertView.findViewById(R.id.src);
            holder.zt2 =(ImageView)convertView.findViewById(R.id.zt2);
            
            convertView.setTag(holder); 
        }else {
            holder = (ViewHolder)convertView.getTag();  
        }  
        Xmllist tmpKeyxml = list.get(position);  
 
        holder.title.setText(tmpKeyxml.getf1());  
        holder.key.setText(tmpKeyxml.getf7());
        // An f6 of exactly "1" hides zt2, and any other value shows it.
        if(tmpKeyxml.getf6().equals("1")){//数字为已完成时
        	holder.zt2.setVisibility(View.GONE); 
        }else{
        	holder.zt2.setVisibility(View.VISIBLE); 
        }
        // An empty f5 hides zt.
        if(tmpKeyxml.getf5().equals(""))
        	holder.zt.setVisibility(View.GONE); 
        else
        	holder.zt.setVisibility(View.VISIBLE); 
           //---标题取第一个字当头像
        	String mc=tmpKeyxml.getf1();
        	// An empty title shows "无" instead, because substring(0, 1) needs at least one
        	// character.
        	if(mc.equals(""))
        		holder.xm.setText("无");
        	else
        		holder.xm.setText(mc.substring(0, 1));
        	
            Random rand=new Random();  
            // r ranges from 0 to N-1, so with N = 18 the drawable name runs from "c0" to "c17".
            int r =rand.nextInt(N);

            String iconname="c"+r;  
            int resID=context.getResources().getIdentifier(iconname, "drawable",context.getPackageName()); 
            // The tag keeps the resource id chosen the first time this row view was drawn. A
            // recycled view therefore keeps its icon, and the new random id is used only when the
            // tag is empty.
            if(holder.src.getTag()!=null){
				holder.src.setImageDrawable(context.getResources().getDrawable(Integer.parseInt(holder.src.getTag().toString())));
			}else{
				holder.src.setTag(resID);
				holder.src.setImageDrawable(context.getResources().getDrawable(resID));
			}
        return convertView;  
    } 
    
    /**
     * Number of c-prefixed avatar drawables that the random pick chooses from.
     */
    private static final int N=18;//模拟随机头像最大值
    
    //	 根据url获取网络图片
	public static Bitmap getHttpBitmap(String url) {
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
			// 不使用缓存
			conn.setUseCaches(false);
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
}
