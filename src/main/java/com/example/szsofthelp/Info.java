/*
 * Holds a title and two address strings, url and gourl, set together by the constructor and each
 * readable or replaceable through its own getter and setter.
 */
package com.example.szsofthelp;

public class Info {
	private String title;
	private String url;
	private String gourl;

	public Info(String title, String url,String gourl) {
		this.url = url;
		this.title = title;
		this.gourl = gourl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getgoUrl() {
		return gourl;
	}

	public void setgoUrl(String gourl) {
		this.gourl = gourl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
