/*
 * ACT message made of the header line and MSEQ only. validate checks nothing, so toBytes
 * serializes whatever MSEQ is set, zero included.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIProtocolException;

/**
 * @Comment 用于让客户端确认服务器的存在
 */
public class ACT extends AbstractAoiMessage  {
	private AoiMethod messageType = AoiMethod.ACT;
	
	public ACT(){
	}
	
	public ACT(int mseq){
		this.setMSEQ(mseq);
	}
	@Override
	public AoiMethod getType() {
		return this.messageType;
	}

	public byte[] toBytes() {
		StringBuilder buf = this.headerString();
		appendKeyValue(buf, "MSEQ", this.getHexMseq());
		buf.append(RN);
		return buf.toString().getBytes();
	}

	public void validate() throws AOIProtocolException {
			
	}

}
