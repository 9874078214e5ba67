/*
 * Holds what the app knows about one installed application: its label, package, icon, uid,
 * description and system flag, plus byte counters for its traffic. The counters keep running
 * totals and per-second figures for received and sent data; all start at 0 and change only through
 * their setters. The platform ApplicationInfo and a ProcessInfo can be attached alongside, and
 * both begin as null.
 */
package com.calbelix.netvista.speed.common;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public class AppInfo {
	//应用的名称
	private String strApplicationName;
	//应用的包名
	private String strPackageName;
	//应用图标
	private Drawable nIcon;
	//应用uid
	private int uId;	
	//应用apk的描述信息
	private String strDescri;	
	
	//接收的总字节数
	private long rTotalBytes = 0;
	
	//发送的总字节数
	private long tTotalBytes = 0;
	
	//1s内平均每秒接收的字节数
	private long rBytes = 0;
	
	//1s内平均每秒发送的字节数
	private long tBytes = 0;

	//应用程序是否为系统应用
	private boolean bSystem;
	
	private ApplicationInfo mApplicationInfo = null;
	
	private ProcessInfo processInfo;
	
	
	/**
	 * Clears the process link explicitly, so getProcessInfo returns null until a ProcessInfo is
	 * attached.
	 */
	public AppInfo(){
		setProcessInfo(null);
	}
	
	public void setStrApplicationName(String strApplicationName){
		this.strApplicationName = strApplicationName;
	}
	
	public String getStrApplicationName(){
		return strApplicationName;
	}
	
	public void setStrPackageName(String strPackageName){
		this.strPackageName = strPackageName;
	}
	
	public String getStrPackageName(){
		return strPackageName;
	}
	
	public void setStrDescri(String strDescri){
		this.strDescri = strDescri;
	}
	
	public String getStrDescri(){
		return strDescri;
	}
	
	public void setuId(int uId){
		this.uId = uId;
	}
	
	public int getuId(){
		return uId;
	}
	
	public void setnIcon(Drawable nIcon){
		this.nIcon = nIcon;
	}
	
	public Drawable getnIcon(){
		return nIcon;
	}
	
	/**
	 * Each counter setter stores the caller's value as given; totals and per-second rates are
	 * never derived from each other here.
	 */
	public void setrTotalBytes(long rTotalBytes){
		this.rTotalBytes = rTotalBytes;
	}
	
	public long getrTotalBytes(){
		return this.rTotalBytes;
	}
	
	public void settTotalBytes(long tTotalBytes){
		this.tTotalBytes = tTotalBytes;
	}
	
	public long gettTotalBytes(){
		return tTotalBytes;
	}
	
	public void setrBytes(long rBytes){
		this.rBytes = rBytes;
	}
	
	public long getrBytes(){
		return this.rBytes;
	}
	
	public void settBytes(long tBytes){
		this.tBytes = tBytes;
	}
	
	public long gettBytes(){
		return this.tBytes;
	}

	public void setbSystem(boolean bSystem) {
		this.bSystem = bSystem;
	}

	public boolean isbSystem() {
		return bSystem;
	}
	
	public void setProcessInfo(ProcessInfo processInfo){
		this.processInfo = processInfo;
	}

	public ProcessInfo getProcessInfo(){
		return this.processInfo;
	}
	
	public void setApplicationInfo(ApplicationInfo info){
		this.mApplicationInfo = info;
	}
	public ApplicationInfo getApplicationInfo(){
		return this.mApplicationInfo;
	}
}
