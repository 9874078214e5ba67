package com.cmcc.rd.aoi.spsdk.entity;

/**
 * A receiver of the SDK: a token or a mobile number (Android), or an iOS/WP device token.
 */
public class AoiTerminal {

	public enum TerminalType {
		TOKEN, MOBILE, IOS, WP
	}

	private TerminalType terminalType;
	private String terminal;

	public TerminalType getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(TerminalType terminalType) {
		this.terminalType = terminalType;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
}
