/*
 * Builds an image grid tab: once at view creation it loads an XML list of images for the current
 * soft from the help server and shows it through Picbase. Tapping a cell opens
 * ShowWebImageActivity with that entry's f1 as the "image" extra. If loading fails, an error
 * dialog appears and the grid stays empty.
 */
package com.example.szsofthelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Btab_3 extends Fragment {
	private List<Xmllist> list = null; 
	private List<Xmllist> list2 = null; 
	public String sql;
	Preferences prefer;
	SharedPreferences preference; 

	public String szimei;
	public String path;
	public static String soft;
	public GridView lv;
	private String myTitle;
	private View tab3view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 tab3view = inflater.inflate(R.layout.btab_3, container, false);
		
		 lv = (GridView) tab3view.findViewById(R.id.list);
		 // Tablets show three columns.
		 if (SZ.isTablet(getActivity())) {
		   lv.setNumColumns(3);
		 }
		 // The hosting activity must be a BTab, or this cast throws ClassCastException.
		 soft=((BTab)getActivity()).getSoft();
		 path="http://www.help.example/sz/helpapp.asp?imei="+szimei+"&cmd=listsoftscreen&soft="+soft+"&topdata=30";			       
		 listdata();
		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   			@Override
   			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
 					// position indexes the same list given to Picbase.
 					Xmllist m = list.get(position);  
 					Intent intent = new Intent();        
 					intent.putExtra("image", m.getf1());   

 					intent.setClass(getActivity(), ShowWebImageActivity.class);     
 					getActivity().startActivity(intent);    
			
		   	}   			
   		   });	
		return tab3view;
	
	}
	private void listdata() {
		 list = getRss(path);
		 Picbase adapter = new Picbase(getActivity(), list);
		 lv.setAdapter(adapter);	     
	}
    /**
     * Streams the XML at path into a SAX parser and returns what XmlHandler collected; on any
     * exception it shows the error and returns the empty list created first.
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
	 * The button listener does nothing, so tapping it only closes the dialog.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(getActivity()).setTitle("权限提示")
				.setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
 
}
