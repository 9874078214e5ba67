/*
 * IRSP response to an INFO, copying MSEQ and status from an RSP; getMsgId always returns null.
 */
package com.cmcc.rd.aoi.protocol;

/**
 * 与RSP消息相同，但多了ClientNumber Dst这一属性, 即将INFO转换成Response时所产生的相应消息
 */
public class AoigwInfoRSP extends AbstractAoigwRSP implements IAoiRSPMessage {
	private AoiMethod messageType = AoiMethod.IRSP;	

	public AoigwInfoRSP(){}
	
	public AoigwInfoRSP(RSP rsp){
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
