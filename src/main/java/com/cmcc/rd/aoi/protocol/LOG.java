/*
 * Reports notifications delivered at the client, carrying an APPID source, MSEQ, an encoding and
 * an optional raw body. setValue reads the header fields but not the body. The body comes from
 * setContent, and toBytes derives Content-Length from it.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * 
用于上报Notification内容不是由AOI统一下发的，而是Push Agent端在接收到Notification后即落地的情况时要上报这些信息

 */
public class LOG extends AbstractAoiMessage{
	
	private AoiMethod messageType = AoiMethod.LOG;
	protected ClientNumber src;
	protected int contentLength;
	protected NotiPostBase.ContentEncoding contentEncoding = NotiPostBase.ContentEncoding.identity;
	
	protected byte[] content;
	
	@Override
	public AoiMethod getType() {
		return this.messageType;
	}

	/**
	 * Missing fields give 401 first; a source of any type other than APPID then gives 405.
	 */
	public void validate()throws AOIProtocolException{
		if( this.src == null || this.getMSEQ() == 0
				|| this.contentEncoding == null){
			throw new AOIProtocolException(StatusCode._401);
		}
		if(src.getType() != ClientNumber.ClientNumberType.APPID){
			throw new AOIProtocolException(StatusCode._405);
		}
	}

	/**
	 * contentLength is overwritten from the content array, so a value read by setValue does not
	 * reach the output. A null content omits the Content-Length line.
	 */
	public byte[] toBytes()throws AOIProtocolException{
		this.validate();
		StringBuilder buf = headerString();
		appendKeyValue(buf, "SRC", src.toString());
		appendKeyValue(buf,"MSEQ",this.getHexMseq());
		if(content != null){
			this.contentLength = content.length;
			appendKeyValue(buf, "Content-Length", this.contentLength);
		}else{
			this.contentLength = 0;
		}
		// Any encoding other than gzip is written as identity.
		appendKeyValue(buf, "Content-Encoding", 
				this.contentEncoding == NotiPostBase.ContentEncoding.gzip ? "gzip" : "identity");
		buf.append(RN);
		byte[] bs = buf.toString().getBytes();
		// header, body, then a trailing CRLF
		if(contentLength > 0){
			// With a 60-byte header and a 5-byte body the array is 67 bytes: the body sits at 60
			// to 64, and CR and LF at 65 and 66.
			byte[] newbs = new byte[bs.length + contentLength + 2];
			System.arraycopy(bs,0,newbs,0, bs.length);
			newbs[newbs.length -2] = '\r';
			newbs[newbs.length -1] = '\n';
			System.arraycopy(content,0,newbs, bs.length,  contentLength);
			bs = newbs;		
		}
		return bs;
	}

	@Override
	public void setValue(Map<String, String> map)throws AOIException{
		super.setValue(map);
		String v = map.get("SRC");
		if(v != null){
			this.src = ClientNumber.parseClientNumber(v);
		}
		v = map.get("Content-Length");
		if(v != null){
			this.contentLength = Integer.parseInt(v);
		}
		v = map.get("Content-Encoding");
		if(v != null){
			// Enum.valueOf needs the exact constant name, so an unknown encoding throws
			// IllegalArgumentException rather than an AOIException.
			this.contentEncoding = NotiPostBase.ContentEncoding.valueOf(v);
		}
	}


	public ClientNumber getSrc() {
		return src;
	}

	public void setSrc(ClientNumber src) {
		this.src = src;
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public NotiPostBase.ContentEncoding getContentEncoding() {
		return contentEncoding;
	}
	public void setContentEncoding(NotiPostBase.ContentEncoding contentEncoding) {
		this.contentEncoding = contentEncoding;
	}
	
	public byte[] getContent(){
		return this.content;
	}
	public void setContent(byte[] content){
		this.content = content;
	}
}
