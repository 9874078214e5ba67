/*
 * Contract shared by the AOIP messages. setValue fills a message from a parsed header map,
 * validate checks required fields, toBytes serializes with CRLF line ends, and toResponse builds
 * the RSP that answers it.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * AOIP协议中定义的消息接口
 */
public interface IAoiMessage {
	public static final String R = "\r";
	public static final String RN = "\r\n";
	public static final String LineEnd = RN;
	
	public int getMSEQ();
	public void setMSEQ(int mSEQ);	
	public String getHexMseq();
	public AoiMethod getType();	
	public byte[] getVersion();
	
	/**
	 * 设置AoiMessage中的version字段. 默认情况下为AOIP 1.0
	 *
	 * @param version
	 */
	public void setVersion(byte[] version);
	
	public byte[] toBytes() throws AOIProtocolException;
	/**
	 * 本方法会根据值给Mseq进行赋值
	 */
	public void setValue(Map<String, String> map)throws AOIException;
	public void validate()throws AOIProtocolException;
	public RSP toResponse();
	

}
