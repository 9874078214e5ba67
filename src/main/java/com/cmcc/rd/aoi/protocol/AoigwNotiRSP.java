/*
 * NRSP response to a NOTI, copying MSEQ and status from an RSP; getMsgId always returns null.
 */
package com.cmcc.rd.aoi.protocol;

/**
 * 与RSP消息相同，但多了ClientNumber Dst这一属性, 即将NOTI转换成Response时所产生的响应消息
 */
public class AoigwNotiRSP extends AbstractAoigwRSP implements IAoiRSPMessage {
	private AoiMethod messageType = AoiMethod.NRSP;	

	public AoigwNotiRSP(){}
	
	public AoigwNotiRSP(RSP rsp){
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
