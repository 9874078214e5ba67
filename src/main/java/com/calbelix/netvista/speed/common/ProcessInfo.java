/*
 * Plain holder for what is gathered about one running process: its identity, the application it
 * belongs to, memory and CPU use, and a selection flag. Fields are set and read through plain
 * setter and getter pairs with no checks, so callers keep the fields consistent with each other.
 */
package com.calbelix.netvista.speed.common;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public class ProcessInfo {
	private Drawable nIcon;// 图标
	private int pId;// 进程ID
	private String strProcessName;// 进程名
	private String strProgramName;// 程序名
	private ApplicationInfo nAppInfo;
	private String nMemory; // 内存占用
	private boolean bSystem;;// 是否是系统进程
	private int uId;// 用户ID
	private String strDescri;// 程序描述
	private boolean bSelected;// 是否被选中
	private int cpu;// cpu
	private long ramUsed;// 内存
	
	/**
	 * Package-private, so only code in this package can build one. It starts unselected with cpu
	 * and ramUsed at zero, and every other field keeps the Java default of null, 0 or false.
	 */
	ProcessInfo() {
		bSelected=false;
		cpu=0;
		ramUsed=0;
	};

	public void setnIcon(Drawable nIcon) {
		this.nIcon = nIcon;
	}

	public Drawable getnIcon() {
		return nIcon;
	}

	public void setStrProgramName(String strProgramName) {
		this.strProgramName = strProgramName;
	}

	public String getStrProgramName() {
		return strProgramName;
	}

	public void setStrProcessName(String strProcessName) {
		this.strProcessName = strProcessName;
	}

	public String getStrProcessName() {
		return strProcessName;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public int getpId() {
		return pId;
	}

	public void setnAppInfo(ApplicationInfo nAppInfo) {
		this.nAppInfo = nAppInfo;
	}

	public ApplicationInfo getnAppInfo() {
		return nAppInfo;
	}

	public void setnMemory(String nMemory) {
		this.nMemory = nMemory;
	}

	public String getnMemory() {
		return nMemory;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public int getuId() {
		return uId;
	}

	public void setbSystem(boolean bSystem) {
		this.bSystem = bSystem;
	}

	public boolean getbSystem() {
		return bSystem;
	}

	public void setSelected(boolean bSelected) {
		this.bSelected = bSelected;
	}

	public boolean isSelected() {
		return bSelected;
	}
	
	
	/**
	 * ramUsed is numeric while nMemory holds memory as text; neither is derived from the other
	 * here.
	 */
	public void setRamUsed(long ramUsed) {
		this.ramUsed = ramUsed;
	}

	public long getRamUsed() {
		return ramUsed;
	}

	public void setCpu(int cpu) {
		this.cpu = cpu;
	}

	public int getCpu() {
		return cpu;
	}
}
