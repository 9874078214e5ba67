package com.cmcc.rd.aoi.protocol.factory;

import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.NotiPostBase;

/**
 * Builds NOTI messages. Every NOTI gets a fresh MSEQ from the shared BaseFactory counter.
 */
public class NotiFactory extends BaseFactory {

	/**
	 * 同步NOTI
	 * 
	 * @param dst
	 *            必须的
	 * @param appid
	 * @param SrcSP
	 * @param contentEncoding
	 *            可选
	 * @param content
	 *            可选
	 * @return
	 */
	public static NOTI getSync(ClientNumber dst, String appid,
			String SrcSP, NotiPostBase.ContentEncoding contentEncoding,
			byte[] content) {

		NOTI noti = new NOTI();
		noti.setDst(dst);
		// An exception from setDstAppid is rethrown, so no NOTI is returned without its destination appid.
		try {
			noti.setDstAppid(appid);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		// The same appid is used for both the destination appid and the source.
		noti.setSrc(appid);
		noti.setSrcSP(SrcSP);

		noti.setTransMod(NotiPostBase.SYNC);
		noti.setContentEncoding(contentEncoding);
		noti.setContent(content);
		noti.setMSEQ(getM_SEQ());

		return noti;

	}

	/**
	 * 异步NOTI
	 * 
	 * @param dst
	 * @param appid
	 * @param SrcSP
	 * @param contentEncoding
	 *            可选
	 * @param content
	 *            可选
	 * @return
	 */
	public static NOTI getAsync(ClientNumber dst, String appid,
			String SrcSP, NotiPostBase.ContentEncoding contentEncoding,
			byte[] content) {

		NOTI noti = new NOTI();
		noti.setDst(dst);
		try {
			noti.setDstAppid(appid);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		noti.setSrc(appid);
		noti.setSrcSP(SrcSP);

		// Differs from getSync only in the transfer mode.
		noti.setTransMod(NotiPostBase.ASYNC);
		noti.setContentEncoding(contentEncoding);
		noti.setContent(content);
		noti.setMSEQ(getM_SEQ());

		return noti;

	}

	/** 获取新的NOTI，未携带任何信息 */
	public static NOTI getNoti() {
		NOTI n = new NOTI();
		n.setMSEQ(getM_SEQ());
		return n;
	}
}
