/*
 * Hands out message sequence numbers from one static counter, shared by every subclass factory,
 * that starts at a random value below 10000000. It builds BYE, ACT, QAOG and QNUM messages stamped
 * with these numbers. QAOG also carries an MD5 hex token made from the credentials joined to the
 * current time.
 */
package com.cmcc.rd.aoi.protocol.factory;

import com.cmcc.rd.aoi.protocol.ACT;
import com.cmcc.rd.aoi.protocol.BYE;
import com.cmcc.rd.aoi.protocol.QAOG;
import com.cmcc.rd.aoi.protocol.QNUM;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.DatetimeUtil;
import com.cmcc.rd.aoi.util.MD5Util;

import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Title: BaseFactory
 * </p>
 * <p>
 * Description: 定义流水号的获取方式
 * </p>
 */
public class BaseFactory {

	public static AtomicInteger M_SEQ = new AtomicInteger(1);

	static {
		M_SEQ.set(new Random().nextInt(10000000));
	}

	public static int getM_SEQ() {
		// When the counter stands at Integer.MAX_VALUE it is first reset to 1, so that call
		// returns 1 and leaves the counter at 2.
		M_SEQ.compareAndSet(Integer.MAX_VALUE, 1);
		return M_SEQ.getAndIncrement();
	}

	/**
	 * @return APP应用下的MSGID（为uuid）
	 */
	public static String getMsgId() {
		return UUID.randomUUID().toString();
	}

	public static void setM_SEQ_start(int i) {
		M_SEQ.set(i);
	}

	public static long getTimestamp() {
		return System.currentTimeMillis();
	}

	/** 获取BYE */
	public static BYE getBYE() {
		BYE b = new BYE();
		b.setMSEQ(BaseFactory.getM_SEQ());
		return b;
	}

	/** 获取ACT */
	public static ACT getACT() {
		ACT a = new ACT();
		a.setMSEQ(BaseFactory.getM_SEQ());
		return a;
	}

	public static QAOG getAppToAoidnsQAOG(String spid, String password) {
		long ts = getTimestamp();
		// One timestamp feeds both the hashed time string and the QAOG, so the token and the
		// carried time refer to the same instant.
		String time = DatetimeUtil.getYMDHMS_ms(new Date(ts));
		String acc = ByteUtil.bytesToHexstr(MD5Util.encrypt(spid + password
				+ time));

		return new QAOG(spid, acc, ts, getM_SEQ());
	}

	/**
	 * 获取号码
	 * 
	 * @param aoiid
	 * @param lid
	 * @param imsi
	 * @return
	 */
	public static QNUM getQnum(String aoiid, String lid, String imsi) {
		QNUM qnum = new QNUM(aoiid, imsi);
		qnum.setLid(lid);
		qnum.setMSEQ(M_SEQ.incrementAndGet());
		return qnum;
	}

}
