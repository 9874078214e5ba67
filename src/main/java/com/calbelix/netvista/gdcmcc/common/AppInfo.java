/*
 * Mutable holder for one application's identity, traffic and memory figures, kept as plain fields
 * behind getters and setters that do no computation. Besides byte totals it carries per-interval
 * byte counts, throughput values with their maxima and times, earlier byte readings, a list of
 * Connection objects and two JSONObject fields named for the receive and send maxima. Nothing here
 * keeps these values consistent with one another; whoever fills the object decides what each
 * number means and when it changes.
 */
package com.calbelix.netvista.gdcmcc.common;

import android.graphics.drawable.Drawable;

import java.util.List;

import org.json.JSONObject;

public class AppInfo {
	private String strApplicationName;
	private String strPackageName;
	private String strDescri;
	/**
	 * Numeric uid stored as the caller gives it, and 0 until set.
	 */
	private int uId;
	private Drawable nIcon;
	private long rTotalBytes;
	private long tTotalBytes;
	private boolean bSystem;
	private ProcessInfo processInfo;
	private long memoryBytes; 
	private  long sendBytesSinceLast;
	private  long sendThroughput;
	private  long maxSendThroughput;
	private long maxSendTime;

	private  long recvBytesSinceLast; 
	private  long recvThroughput;
	private long maxRecvThroughput;
	private  long maxRecvTime;
	/**
	 * preRecvBytes and preSendBytes are stored exactly as given, and no method here derives the
	 * since-last counts from them.
	 */
	private long preRecvBytes;
	private long preSendBytes;
	/**
	 * Not set by the constructor, so getConnections returns null until setConnections is called.
	 */
	private List<Connection> connections;
	private JSONObject maxRecvStatus;
	private JSONObject maxSendStatus;
	public JSONObject getMaxRecvStatus() {
		return maxRecvStatus;
	}
	public void setMaxRecvStatus(JSONObject maxRecvStatus) {
		this.maxRecvStatus = maxRecvStatus;
	}
	public JSONObject getMaxSendStatus() {
		return maxSendStatus;
	}
	public void setMaxSendStatus(JSONObject maxSendStatus) {
		this.maxSendStatus = maxSendStatus;
	}
	


	/**
	 * Starts with empty strings, zero counters and no icon or ProcessInfo. The two status objects
	 * differ: maxRecvStatus starts as an empty JSONObject but maxSendStatus starts null, so
	 * readers must handle null on the send side.
	 */
	public AppInfo()
	{
		this.strApplicationName="";
		this.strPackageName="";
		this.strDescri="";
		this.uId=0;
		this.bSystem=false;
		this.nIcon=null;
		this.rTotalBytes =0;
		this.tTotalBytes =0;

		this.memoryBytes = 0;
		sendBytesSinceLast =0;  
		sendThroughput =0;
		maxSendThroughput =0;
		maxSendTime=0;

		recvBytesSinceLast =0;
		recvThroughput=0;
		maxRecvThroughput=0;
		maxRecvTime=0;
		preRecvBytes =0;
		preSendBytes=0;
		maxRecvStatus=new JSONObject();
		maxSendStatus=null;
		
		setProcessInfo(null);
	}
	
	public void setStrApplicationName(String strApplicationName) {
		this.strApplicationName = strApplicationName;
	}
	public String getStrApplicationName() {
		return strApplicationName;
	}
	public void setStrPackageName(String strPackageName) {
		this.strPackageName = strPackageName;
	}
	public String getStrPackageName() {
		return strPackageName;
	}
	public void setStrDescri(String strDescri) {
		this.strDescri = strDescri;
	}
	public String getStrDescri() {
		return strDescri;
	}
	public void setuId(int uId) {
		this.uId = uId;
	}
	public int getuId() {
		return uId;
	}
	public void setnIcon(Drawable nIcon) {
		this.nIcon = nIcon;
	}
	public Drawable getnIcon() {
		return nIcon;
	}
	public void setrTotalBytes(long rTotalBytes) {
		this.rTotalBytes = rTotalBytes;
	}
	public long getrTotalBytes() {
		return rTotalBytes;
	}
	public void settTotalBytes(long tTotalBytes) {
		this.tTotalBytes = tTotalBytes;
	}
	public long gettTotalBytes() {
		return tTotalBytes;
	}
	public void setbSystem(boolean bSystem) {
		this.bSystem = bSystem;
	}
	public boolean isbSystem() {
		return bSystem;
	}
	public void setProcessInfo(ProcessInfo processInfo) {
		this.processInfo = processInfo;
	}
	public ProcessInfo getProcessInfo() {
		return processInfo;
	}
	public long getMemoryBytes() {
		return memoryBytes;
	}
	public void setMemoryBytes(long memoryBytes) {
		this.memoryBytes = memoryBytes;
	}
	public long getSendThroughput() {
		return sendThroughput;
	}
	public void setSendThroughput(long sendThroughput) {
		this.sendThroughput = sendThroughput;
	}
	public long getMaxSendThroughput() {
		return maxSendThroughput;
	}
	public void setMaxSendThroughput(long maxSendThroughput) {
		this.maxSendThroughput = maxSendThroughput;
	}
	public long getMaxSendTime() {
		return maxSendTime;
	}
	public void setMaxSendTime(long maxSendTime) {
		this.maxSendTime = maxSendTime;
	}
	public long getRecvThroughput() {
		return recvThroughput;
	}
	public void setRecvThroughput(long recvThroughput) {
		this.recvThroughput = recvThroughput;
	}
	public long getMaxRecvThroughput() {
		return maxRecvThroughput;
	}
	public void setMaxRecvThroughput(long maxRecvThroughput) {
		this.maxRecvThroughput = maxRecvThroughput;
	}
	public long getMaxRecvTime() {
		return maxRecvTime;
	}
	public void setMaxRecvTime(long maxRecvTime) {
		this.maxRecvTime = maxRecvTime;
	}
	public long getSendBytesSinceLast() {
		return sendBytesSinceLast;
	}
	/**
	 * Overwrites the stored count with the value passed, with no accumulation.
	 */
	public void setSendBytesSinceLast(long sendBytes) {
		this.sendBytesSinceLast = sendBytes;
	}
	public long getRecvBytesSinceLast() {
		return recvBytesSinceLast;
	}
	public void setRecvBytesSinceLast(long recvBytes) {
		this.recvBytesSinceLast = recvBytes;
	}
	public void setPreRecvBytes(long preRecvBytes) {
		this.preRecvBytes = preRecvBytes;
	}
	public long getPreRecvBytes() {
		return preRecvBytes;
	}
	public long getPreSendBytes() {
		return preSendBytes;
	}
	public void setPreSendBytes(long preSendBytes) {
		this.preSendBytes = preSendBytes;
	}
	public List<Connection> getConnections() {
		return connections;
	}
	public void setConnections(List<Connection> connections) {
		this.connections = connections;
	}
	
}
