package com.cmcc.rd.aoi.spsdk.entity;

/**
 * A message a terminal sends up to the SP (POST).
 */
public class AoiPostMsg {
	private byte[] content;
	private String dstAppid;
	private String dstSp;
	private int mseq;
	private AoiTerminal terminal;

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getDstAppid() {
		return dstAppid;
	}

	public void setDstAppid(String dstAppid) {
		this.dstAppid = dstAppid;
	}

	public String getDstSp() {
		return dstSp;
	}

	public void setDstSp(String dstSp) {
		this.dstSp = dstSp;
	}

	public int getMseq() {
		return mseq;
	}

	public void setMseq(int mseq) {
		this.mseq = mseq;
	}

	public AoiTerminal getTerminal() {
		return terminal;
	}

	public void setTerminal(AoiTerminal terminal) {
		this.terminal = terminal;
	}
}
