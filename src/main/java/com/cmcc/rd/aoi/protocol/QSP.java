/*
 * Query for gateway connection state, keyed by one SP id sent under the ID header with the hex
 * MSEQ. validate() requires the id, and setValue() reads it back, stripping a "key=" prefix.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * 
 * @see com.cmcc.rd.aoi.protocol.QSP [相关类/方法]
 * 查询网关连接状态
 */
public class QSP extends AbstractAoiMessage{

	private String spid;
	@Override
	public AoiMethod getType() {
		return AoiMethod.QSP;
	}
	public String getSpid() {
		return spid;
	}
	public void setSpid(String spid) {
		this.spid = spid;
	}

	/*
	 * @see com.cmcc.rd.aoi.protocol.AoiMessage#validate()
	 */
	@Override
	public void validate() throws AOIProtocolException {
		if(spid==null) throw new AOIProtocolException(StatusCode._401);

	}

	/*
	 * @see com.cmcc.rd.aoi.protocol.AoiMessage#setValue(java.util.Map)
	 */
	@Override
	public void setValue(Map<String, String> headers) throws AOIException {
		super.setValue(headers);
		// Assigned even when the header is absent, so parsing a message without ID clears spid.
		spid = headers.get("ID");
		// Keeps the text after the first "=" when "=" is not the first character.
		if(spid!=null && spid.indexOf("=")>0){
			spid = spid.substring(spid.indexOf("=")+1);
		}
		
	}

	/*
	 * @see com.cmcc.rd.aoi.protocol.AoiMessage#toBytes()
	 */
	@Override
	public byte[] toBytes() throws AOIProtocolException {
		validate();
		StringBuilder buf = headerString();
		appendKeyValue(buf,"ID", spid);
		appendKeyValue(buf,"MSEQ", getHexMseq());
		
		buf.append("\r\n");
		return buf.toString().getBytes();
	}
	


}
