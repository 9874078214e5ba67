package com.cmcc.rd.aoi.spsdk.entity;

/**
 * A query of a terminal's online state (STAT). An mseq of 0 lets the SDK pick one.
 */
public class AoiStat {
	private AoiTerminal terminal;
	private int mseq;
	private String srcAppid;
	private boolean needWakeup;
	private String srcSp;

	public AoiTerminal getTerminal() {
		return terminal;
	}

	public void setTerminal(AoiTerminal terminal) {
		this.terminal = terminal;
	}

	public int getMseq() {
		return mseq;
	}

	public void setMseq(int mseq) {
		this.mseq = mseq;
	}

	public String getSrcAppid() {
		return srcAppid;
	}

	public void setSrcAppid(String srcAppid) {
		this.srcAppid = srcAppid;
	}

	public boolean isNeedWakeup() {
		return needWakeup;
	}

	public void setNeedWakeup(boolean needWakeup) {
		this.needWakeup = needWakeup;
	}

	public String getSrcSp() {
		return srcSp;
	}

	public void setSrcSp(String srcSp) {
		this.srcSp = srcSp;
	}
}
