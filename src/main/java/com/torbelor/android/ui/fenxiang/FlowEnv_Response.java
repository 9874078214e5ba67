/*
 * Plain holder for three strings, a URL, a title and a content text, each read and written through
 * its own getter and setter with no checks.
 */
package com.torbelor.android.ui.fenxiang;

/**
 * 流量环保实体
 */
public class FlowEnv_Response {
	private String fe_url;
	private String fe_title;
	private String fe_content;
	
	public String getFe_url() {
		return fe_url;
	}
	
	public void setFe_url(String fe_url) {
		this.fe_url = fe_url;
	}
	
	public String getFe_title() {
		return fe_title;
	}
	
	public void setFe_title(String fe_title) {
		this.fe_title = fe_title;
	}
	
	public String getFe_content() {
		return fe_content;
	}
	
	public void setFe_content(String fe_content) {
		this.fe_content = fe_content;
	}
	
	
}
