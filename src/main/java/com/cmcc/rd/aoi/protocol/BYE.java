package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIProtocolException;

/**
 * @Comment：A BYE request is used to terminate an AOIP session.
 * 
 * @Example BYE AOP/1.0\r\n
 * MSEQ: 0000000A\r\n\r\n
 */
public class BYE extends AbstractAoiMessage  {
	private AoiMethod messageType = AoiMethod.BYE;
	
	public AoiMethod getType() {
		return messageType;
	}
	
	/**
	 * An MSEQ of 0 is rejected here with 402, because validate checks nothing.
	 */
	public byte[] toBytes() throws AOIProtocolException{
		StringBuilder buf = headerString();
		// This check only ever fails on an MSEQ of 0.
		if(this.getMSEQ() == 0){
			
			throw new AOIProtocolException(StatusCode._402);
		}
		appendKeyValue(buf, "MSEQ", this.getHexMseq());
		buf.append(RN);
		return buf.toString().getBytes();
	}
	
	public void validate() throws AOIProtocolException{		
	}

}
