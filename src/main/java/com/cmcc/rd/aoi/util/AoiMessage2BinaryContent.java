/*
 * Serializes AOI protocol message bodies into bytes as "Key: value\r\n" header lines closed by a
 * blank line, optionally followed by raw content. specialToByte picks a builder from the message's
 * runtime type. Each builder fills a StringBuilder through appendKeyValue, appends the closing
 * CRLF and converts the text with the platform default charset. The NOTI, POST and LOG builders
 * also set the message's content length from its content array before appending the body, so they
 * modify the message passed in.
 */
package com.cmcc.rd.aoi.util;

import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.protocol.ACT;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.LOG;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.NotiPostBase;
import com.cmcc.rd.aoi.protocol.POST;
import com.cmcc.rd.aoi.protocol.PSTA;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.protocol.UserType;

import java.util.Date;

public class AoiMessage2BinaryContent {

	public static byte[] specialToByte(IAoiMessage message) throws AOIProtocolException {
		byte[] bs;
		// ACT carries no body, so it yields an empty array.
		if(message instanceof ACT){
			bs = new byte[0];
		} else if(message instanceof REG) {
			REG reg = (REG)message;
			bs = regToBytes(reg);
			
		} else if(message instanceof NOTI) {
			NOTI noti = (NOTI)message;
			bs = notiToBytes(noti);
			
		} else if(message instanceof POST) {
			POST post = (POST)message;
			bs = postToBytes(post);
			
		} else if(message instanceof PSTA) {
			PSTA psta = (PSTA)message; 
			bs = pstaToBytes(psta);
			
		} else if(message instanceof LOG) {
			LOG log = (LOG)message;
			bs = logToBytes(log);
			
		} else if(message instanceof RSP) {
			RSP rsp = (RSP)message;
			// A non-200 response carries only the MSEQ line. Of the 200 responses, only those
			// answering REG get a field body; any other method yields null.
			if(rsp.getStatusCode()!=StatusCode._200){
				bs = justMseq(message).getBytes();
			} else {
				switch (rsp.getFromMethod()) {
				case REG:
					bs = regRspToBytes(rsp);
					break;
				default:
					bs = null;
					break;
				
				}
			}
			
		} else {
			bs = justMseq(message).getBytes();
		}

		return bs;
	}
	
	private static String justMseq(IAoiMessage msg) {
		// Produces one header line plus the terminating blank line, e.g. "MSEQ: <hex>\r\n\r\n".
		return "MSEQ: "+msg.getHexMseq() + "\r\n\r\n";
	}

	private static byte[] regToBytes(REG reg) throws AOIProtocolException {
		StringBuilder buf = new StringBuilder(128);
		if(reg.getUserType()!=null) {
			// IMSI is written only for mobile users, and its value keeps an "IMSI=" prefix, so the
			// line reads "IMSI: IMSI=<value>".
			if(reg.getUserType()==UserType.Mobile){
				appendKeyValue(buf, "IMSI", "IMSI="+reg.getIMSI());
			}
		}
		
		if(reg.getACC()!=null){
			appendKeyValue(buf, "ACC", reg.getACC());
		}
		
		if(reg.getAPN()!=null){
			appendKeyValue(buf, "APN", reg.getAPN());
		}
		
		if(reg.getACCEPTED()!=null){
			appendKeyValue(buf, "ACCEPTED", reg.getACCEPTED());
		}
		
		// -1 marks an absent timestamp. Any other value is treated as epoch milliseconds and
		// formatted by DatetimeUtil.
		if(reg.getTIMESTAMP()!= -1){
			appendKeyValue(buf, "TIMESTAMP", DatetimeUtil.getYMDHMS_ms(new Date(reg.getTIMESTAMP())));
		}
		
		if(reg.getUA()!=null){
			appendKeyValue(buf, "UA", reg.getUA().toString());
		}
		
		
		buf.append("\r\n");
		return buf.toString().getBytes();
	}

	private static byte[] notiToBytes(NOTI noti) throws AOIProtocolException {
		StringBuilder buf = new StringBuilder(128);
		
		appendKeyValue(buf, "SRC", noti.getSrc().toString());
		appendKeyValue(buf, "DstAPPID", noti.getDstAppid());
		appendKeyValue(buf, "MSGID", noti.getMsgId());
		
		// Any encoding other than gzip is written as identity.
		appendKeyValue(buf, "Content-Encoding", noti.getContentEncoding()==NotiPostBase.ContentEncoding.gzip?"gzip":"identity");
		
		notiAddHeader(buf, noti);
		
		// The length is recorded on the message but no Content-Length header is emitted for NOTI.
		if(noti.getContent()==null) {
			noti.setContentLength(0);
		} else {
			noti.setContentLength(noti.getContent().length);
		}

		// A negative deliver type means none is sent.
		if(noti.getDeliverType() >= 0){
			appendKeyValue(buf, "Deliver-Type", noti.getDeliverType());
		}
		if(noti.getDeliverProperty() != null){
			appendKeyValue(buf, "Deliver-Property", noti.getDeliverProperty());
		}
		
		buf.append("\r\n");
		
		// The body is appended raw after the header bytes; e.g. a 40-byte header and 10 content
		// bytes give a 50-byte array with the content starting at offset 40.
		byte[] bs = buf.toString().getBytes();
		if (noti.getContentLength() > 0) {
			byte[] newbs = new byte[bs.length + noti.getContentLength()];
			System.arraycopy(bs, 0, newbs, 0, bs.length);
			System.arraycopy(noti.getContent(), 0, newbs, bs.length, noti.getContentLength());
			bs = newbs;
		}
		

		return bs;
	}

	private static void notiAddHeader(StringBuilder buf, NOTI noti){
    	appendKeyValue(buf, "SrcSP", "SPID="+noti.getSrcSP());
    	
    	if(noti.getSpName()!=null){
    		appendKeyValue(buf, "SPName", "SPName="+noti.getSpName());
    	}
    	
    	// -1 means no timing header.
    	if(noti.getTiming()!=-1){
    		appendKeyValue(buf, "Timing", noti.getTiming());
    	}

	}
	
	
	private static byte[] postToBytes(POST post) throws AOIProtocolException {
		StringBuilder buf = new StringBuilder(128);
		
		appendKeyValue(buf, "DST", post.getDst().toString());
		appendKeyValue(buf, "DstAPPID", post.getDstAppid());
		
		postAddHeader(buf,post);
		
		appendKeyValue(buf, "Content-Encoding", post.getContentEncoding()==NotiPostBase.ContentEncoding.gzip?"gzip":"identity");
		// Null content counts as length 0, and the body copy below is then skipped.
		post.setContentLength(post.getContent() == null ? 0 : post.getContent().length);

		buf.append("\r\n");

		byte[] bs = buf.toString().getBytes();
		if (post.getContentLength() > 0) {
			byte[] newbs = new byte[bs.length + post.getContentLength()];
			System.arraycopy(bs, 0, newbs, 0, bs.length);
			System.arraycopy(post.getContent(), 0, newbs, bs.length, post.getContentLength());
			bs = newbs;
		}
		

		return bs;
	}
	
private static void postAddHeader(StringBuilder buf, POST post){
    	
    	if(post.getDstSp()!=null){
    		appendKeyValue(buf, "DstSP", "SPID="+post.getDstSp());
    	}
    	

	}
	
	
	private static byte[] pstaToBytes(PSTA psta) throws AOIProtocolException {
		StringBuilder buf = new StringBuilder(128);
		// Entries are written as "DST: (k1,YES),(k2,NO)" in the map's key order. An empty map
		// yields only the blank line.
		if(psta.getDst().size()>0) {
			buf.append("DST: ");
			boolean hasBefore = false;
			for(String key : psta.getDst().keySet()) {
				if(hasBefore) {
                    buf.append(",");
				}
				buf.append("(")
				   .append(key)
				   .append(",")
				   .append(psta.getDst().get(key)?"YES":"NO")
				   .append(")");
				hasBefore = true;
			}
			buf.append("\r\n");
		}
		buf.append("\r\n");
		return buf.toString().getBytes();
	}

	private static byte[] logToBytes(LOG log) throws AOIProtocolException {
		StringBuilder buf = new StringBuilder(128);
		appendKeyValue(buf, "SRC", log.getSrc().toString());
		if(log.getContent()==null) {
			log.setContentLength(0);
		} else {
			log.setContentLength(log.getContent().length);			
			// Unlike NOTI and POST, LOG advertises Content-Length, and only when content is
			// present.
			appendKeyValue(buf, "Content-Length", log.getContentLength());
		}
		
		appendKeyValue(buf, "Content-Encoding", log.getContentEncoding()==NotiPostBase.ContentEncoding.gzip?"gzip":"identity");

		
		buf.append("\r\n");
		byte[] bs = buf.toString().getBytes();
		if (log.getContentLength() > 0) {
			// The LOG body is followed by its own CRLF, so the array holds the header, the
			// content, then bytes 13 and 10. E.g. a 30-byte header and 5 content bytes give 37
			// bytes: content at 30–34, CR at 35, LF at 36.
			byte[] newbs = new byte[bs.length + log.getContentLength() + "\r\n".length()];
			System.arraycopy(bs, 0, newbs, 0, bs.length);
			
			if("\r\n".length() == 2) {
				newbs[newbs.length - 2] = 13;
			} 
			newbs[newbs.length - 1] = 10;
			
			System.arraycopy(log.getContent(), 0, newbs, bs.length, log.getContentLength());
			bs = newbs;
		}

		return bs;
	}

	private static byte[] regRspToBytes(RSP rsp) throws AOIProtocolException {
		
		StringBuilder buf = new StringBuilder(128);
		
		if(rsp.getToken()!=null) {
			appendKeyValue(buf, "TOKEN", rsp.getToken());
		}
		
		if(rsp.getVerUrl()!=null) {
			appendKeyValue(buf, "VERURL", rsp.getVerUrl());
		}
		
		if(rsp.getAoi()!=null) {
			appendKeyValue(buf, "AOI", rsp.getAoi());
		}
		
		if(rsp.getMsgId()!=null) {
			appendKeyValue(buf, "MSGID", rsp.getMsgId());
		}
		
		// -1 means status is unset. HB is written only when positive.
		if(rsp.getStatus()!=-1) {
			appendKeyValue(buf, "Status", rsp.getStatus());
		}
		
		if(rsp.getNumber()!=null) {
			appendKeyValue(buf, "NUMBER", rsp.getNumber());
		}
		
		if(rsp.getPass()!=null) {
			appendKeyValue(buf, "PASS", rsp.getPass());
		}
		
		if(rsp.getHb()>0) {
			appendKeyValue(buf, "HB", rsp.getHb());
		}
		
		buf.append("\r\n");
		return buf.toString().getBytes();
	}

	/**
	 * Writes "KEY: value\r\n". A null String value is appended as the text "null".
	 */
	public static void appendKeyValue(StringBuilder buf, String key, String value) {
		buf.append(key).append(": ").append(value).append("\r\n");
	}

	public static void appendKeyValue(StringBuilder buf, String key, int value) {
		buf.append(key).append(": ").append(value).append("\r\n");
	}

}
