/*
 * PRSP response to a POST, copying MSEQ and status from an RSP; getMsgId always returns null, and
 * toResponse reports POST.
 */
package com.cmcc.rd.aoi.protocol;

/**
 * 	与RSP消息相同，但多了ClientNumber Dst这一属性, 即将POST转换成Response时所产生的响应消息，
 * 	ClientNumber Dst中的值即为接收端的设备号
 */
public class AoigwPostRSP extends AbstractAoigwRSP implements IAoiRSPMessage {
	private AoiMethod messageType = AoiMethod.PRSP;	

	public AoigwPostRSP(){}
	
	public AoigwPostRSP(RSP rsp){
		super(rsp);
	}

	public String getMsgId() {
		return null;
	}

	@Override
	public AoiMethod getType() {
		return messageType;
	}
}
