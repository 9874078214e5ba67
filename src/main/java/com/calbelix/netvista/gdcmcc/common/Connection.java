/*
 * Describes one network connection as text fields plus an integer state st, with named constants
 * for the state values and getStatus turning st into a label.
 */
package com.calbelix.netvista.gdcmcc.common;

public class Connection {
	/**
	 * Addresses, ports, uid, protocol and pid are all kept as unparsed strings.
	 */
	public String src;
	public String dst;
	public String spt;
	public String dpt;
	public String uid;
	public String proto;
	public String pid;
	/**
	 * Defaults to ERROR_STATUS (0) until set.
	 */
	public int    st=0;


	public final static int ERROR_STATUS=0;
	public final static int TCP_ESTABLISHED=1;
	public final static int TCP_SYN_SENT=2;
	public final static int TCP_SYN_RECV=3;
	public final static int TCP_FIN_WAIT1=4;
	public final static int TCP_FIN_WAIT2=5;
	public final static int TCP_TIME_WAIT=6;
	public final static int TCP_CLOSE=7;
	public final static int TCP_CLOSE_WAIT=8;
	public final static int TCP_LAST_ACK=9;
	public final static int TCP_LISTEN=10;
	public final static int TCP_CLOSING=11;

	/**
	 * Returns the label for st, e.g. 1 gives "ESTABLISHED" and 10 gives "LISTEN". Both 0 and any
	 * value outside 0–11 give "ERROR_STATUS".
	 */
	public String getStatus(){
		switch(st){
		case Connection.ERROR_STATUS:
			return "ERROR_STATUS";
		case Connection.TCP_ESTABLISHED:
			return "ESTABLISHED";	
		case Connection.TCP_SYN_SENT:
			return "SYN_SENT";
		case Connection.TCP_SYN_RECV:
			return "SYN_RECV";
		case Connection.TCP_FIN_WAIT1:
			return "FIN_WAIT1";
		case Connection.TCP_FIN_WAIT2:
			return "FIN_WAIT2";
		case Connection.TCP_TIME_WAIT:
			return "TIME_WAIT";
		case Connection.TCP_CLOSE:
			return "CLOSE";
		case Connection.TCP_CLOSE_WAIT:
			return "CLOSE_WAIT";
		case Connection.TCP_LAST_ACK:
			return "LAST_ACK";
		case Connection.TCP_LISTEN:
			return "LISTEN";
		case Connection.TCP_CLOSING:
			return "CLOSING";	
		}
		return "ERROR_STATUS";
	}
}
