/*
 * Converts between SDK entities and protocol objects: terminals to and from client numbers, and
 * notification and status-query requests into NOTI and STAT messages ready to send. A NOTI always
 * takes a fresh sequence number from the base factory, while a STAT does so only when its own
 * number is zero.
 */
package com.cmcc.rd.aoi.spsdk.util;

import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.NotiPostBase;
import com.cmcc.rd.aoi.protocol.STAT;
import com.cmcc.rd.aoi.protocol.TransMod;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.spsdk.entity.AoiNotiMsg;
import com.cmcc.rd.aoi.spsdk.entity.AoiStat;
import com.cmcc.rd.aoi.spsdk.entity.AoiTerminal;

public class EntityUtil {

	/**
	 * 将接口类型转换为协议类型
	 * 
	 * @param aoiTerminal
	 * @return
	 */
	public static ClientNumber AoiTerminalToClientNumber(AoiTerminal aoiTerminal) {
		// TOKEN stays TOKEN, and every other terminal type is sent as a Number.
		return new ClientNumber((aoiTerminal.getTerminalType() == AoiTerminal.TerminalType.TOKEN ? ClientNumber.ClientNumberType.TOKEN
				: ClientNumber.ClientNumberType.Number), aoiTerminal.getTerminal());
	}

	/**
	 * 将协议类型转换为接口类型
	 * 
	 * @param cn
	 * @return
	 */
	public static AoiTerminal ClientNumberToAoiTerminal(ClientNumber cn) {
		AoiTerminal at = new AoiTerminal();
		at.setTerminalType(cn.getType() == ClientNumber.ClientNumberType.TOKEN ? AoiTerminal.TerminalType.TOKEN
				: AoiTerminal.TerminalType.MOBILE);
		at.setTerminal(cn.getValue());
		return at;
	}

	/**
	 * 将接口类型转换为协议类型
	 * 
	 * @param msg
	 * @param isSync
	 * @return
	 */
	public static NOTI AoiNotiMsgToNOTI(AoiNotiMsg msg, boolean isSync) {
		NOTI noti = new NOTI();
		noti.setContentEncoding(NotiPostBase.ContentEncoding.identity);
		noti.setSrc(msg.getAppid());

		// 如果是单终端,也不是任务类型,那么就是简单类型
		if (msg.getTerminal().length == 1 && msg.getTaskId() == null) {
			noti.setDst(AoiTerminalToClientNumber(msg.getTerminal()[0]));
		} else {
			StringBuilder buf = new StringBuilder("(");
			ClientNumber cn;
			// Builds a parenthesised, comma-separated list in which Number entries carry their
			// type's string form and '=' while tokens appear bare; for example, tokens a and b
			// build (a,b, and the trailing comma is then replaced to give (a,b).
			for (int i = 0; i < msg.getTerminal().length; i++) {
				cn = AoiTerminalToClientNumber(msg.getTerminal()[i]);
				if (cn.getType() == ClientNumber.ClientNumberType.Number)
					buf.append(cn.getType().toString()).append("=");
				buf.append(cn.getValue()).append(",");
			}
			buf.replace(buf.length() - 1, buf.length(), ")");
			noti.setDst(new ClientNumber(ClientNumber.ClientNumberType.Batch, buf.toString()));
		}

		noti.setMSEQ(BaseFactory.getM_SEQ());
		noti.setDstAppid(msg.getAppid());
		noti.setTaskId(msg.getTaskId());

		if (msg.getDeliverProperty() == null) {
			noti.setContent(msg.getContent());
		} else {
			// Delivery types are numbered from 1, so the first enum constant is sent as 1, and the
			// raw content is not set when a property is present.
			noti.setDeliverType(msg.getDeliverProperty().getType().ordinal() + 1);
			noti.setDeliverProperty(msg.getDeliverProperty().toJsonString());
		}

		noti.setTransMod(isSync ? TransMod.Sync : TransMod.Async);
		return noti;
	}

	/**
	 * 将接口类型转换为协议类型
	 * 
	 * @param o
	 * @return
	 */
	public static STAT AoiStatToSTAT(AoiStat o) {
		STAT stat = new STAT();

		stat.setDst(AoiTerminalToClientNumber(o.getTerminal()));
		// A zero sequence counts as unset and is replaced by a fresh one.
		stat.setMSEQ(o.getMseq() == 0 ? BaseFactory.getM_SEQ() : o.getMseq());
		stat.setSrc(new ClientNumber(ClientNumber.ClientNumberType.APPID, o.getSrcAppid()));
		stat.setWakeup(o.isNeedWakeup());

		return stat;
	}

}
