/*
 * Holds the details gathered for one running process: icon, program and process names, pid, uid,
 * application info, a memory string, a system flag, a selection flag, CPU and RAM figures and its
 * socket list. Values go through plain getter and setter pairs with no checks or derived values.
 */
package com.calbelix.netvista.gdcmcc.common;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.util.List;

public class ProcessInfo
{
	/**
	 * Package-private, so only classes in this package can create instances.
	 */
	ProcessInfo()
	{
	}

	private Drawable nIcon;
	private String strProgramName;
	private String strProcessName;
	private int pId;
	private ApplicationInfo nAppInfo;
	/**
	 * Memory kept as text, separate from the numeric ramUsed below; nothing here keeps the two in
	 * step.
	 */
	private String nMemory;
	private int uId;
	private boolean bSystem;
	private String strDescri;
	/**
	 * Starts false; cpu and ramUsed start at 0, while the object fields stay null until they are
	 * set.
	 */
	private boolean bSelected = false;
	private int cpu = 0;
	private long ramUsed = 0;
	private List<Connection> connections;

	public void setnIcon(Drawable nIcon)
	{
		this.nIcon = nIcon;
	}

	public Drawable getnIcon()
	{
		return this.nIcon;
	}

	public void setStrProgramName(String strProgramName)
	{
		this.strProgramName = strProgramName;
	}

	public String getStrProgramName()
	{
		return this.strProgramName;
	}

	public void setStrProcessName(String strProcessName)
	{
		this.strProcessName = strProcessName;
	}

	public String getStrProcessName()
	{
		return this.strProcessName;
	}

	public void setpId(int pId)
	{
		this.pId = pId;
	}

	public int getpId()
	{
		return this.pId;
	}

	public void setnAppInfo(ApplicationInfo nAppInfo)
	{
		this.nAppInfo = nAppInfo;
	}

	public ApplicationInfo getnAppInfo()
	{
		return this.nAppInfo;
	}

	public void setnMemory(String nMemory)
	{
		this.nMemory = nMemory;
	}

	public String getnMemory()
	{
		return this.nMemory;
	}

	public void setuId(int uId)
	{
		this.uId = uId;
	}

	public int getuId()
	{
		return this.uId;
	}

	public void setbSystem(boolean bSystem)
	{
		this.bSystem = bSystem;
	}

	public boolean getbSystem()
	{
		return this.bSystem;
	}
	
	public void setSelected(boolean selected)
	{
		this.bSelected = selected;
	}
	
	public boolean isSelected()
	{
		return this.bSelected;
	}
	
	public void setRamUsed(long used)
	{
		ramUsed = used;
	}
	
	public long getRamUsed()
	{
		return ramUsed;
	}
	
	public void setCpu(int Cpu)
	{
		cpu = Cpu;
	}
	
	public int getCpu()
	{
		return cpu;
	}

	public List<Connection> getConnections() {
		return connections;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getConnections,
	 * which returns null until this is called.
	 */
	public void setConnections(List<Connection> connections) {
		this.connections = connections;
	}
}
