package com.cmcc.rd.aoi.spsdk.entity;

/**
 * The answer to an AoiStat, matched to it by mseq.
 */
public class AoiStatRsp {

	public enum TerminalStatus {
		ONLINE, OFFLINE
	}

	private int mseq;
	private int resultCode;
	private TerminalStatus terminalStatus;

	public int getMseq() {
		return mseq;
	}

	public void setMseq(int mseq) {
		this.mseq = mseq;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public TerminalStatus getTerminalStatus() {
		return terminalStatus;
	}

	public void setTerminalStatus(TerminalStatus terminalStatus) {
		this.terminalStatus = terminalStatus;
	}
}
