/*
 * Starts Webshowcls from any Context, passing the address and title as the "url" and "title"
 * extras of one Bundle.
 */
package com.example.szsofthelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 集中管理一些基础命令
 */
public class Allcmd {
	
	//打开链接｛公用模块」
	/**
	 * 输入参数、打开连接地址、并显示标题
	 */
	public void OpenUrl(Context ca,String url,String title){
    		Intent intentweb=new Intent(); 
    		intentweb.setClass(ca, Webshowcls.class); 
    		Bundle ba=new Bundle(); 
    		ba.putString("url", url);
    		ba.putString("title", title);
    		intentweb.putExtras(ba);
    		ca.startActivity(intentweb);
	 
	}
}
