/*
 * Command names; each message's getType value begins its header line.
 */
package com.cmcc.rd.aoi.protocol;

public enum AoiMethod {
	REG,ACT,QNUM,NOTI,POST,STAT,INFO,BYE,PSTA,RSP,ACK,PASS,LOG,QSP,QAOG,BATCHNOTI,IRSP,PRSP,NRSP,UNKNOWN
}
