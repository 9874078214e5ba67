package com.cmcc.rd.aoi.protocol.factory;

import com.cmcc.rd.aoi.protocol.QNUM;

/**
 * <p>
 * Title: QNumFactory
 * </p>
 * <p>
 * Description: AOI网关获取QNUM
 * </p>
 */
public class QNumFactory extends BaseFactory {

	/**
	 * @param appid
	 * @param lid
	 * @return
	 */
	public static QNUM getQNUM(String appid, String lid) {
		// Unlike BaseFactory.getQnum, this takes its MSEQ through getM_SEQ and sets no IMSI.
		QNUM q = new QNUM();
		q.setMSEQ(getM_SEQ());
		q.setAoiId(appid);
		q.setLid(lid);
		return q;
	}
}
