package com.cmcc.rd.aoi.spsdk.entity;

/**
 * A terminal's report of its state for an app (INFO).
 */
public class AoiInfo {

	public enum TerminalStatus {
		INSTALL, UNINSTALL, OFFLINE, ONLINE
	}

	private String appId;
	private TerminalStatus terminalStatus;
	private AoiTerminal terminal;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public TerminalStatus getTerminalStatus() {
		return terminalStatus;
	}

	public void setTerminalStatus(TerminalStatus terminalStatus) {
		this.terminalStatus = terminalStatus;
	}

	public AoiTerminal getTerminal() {
		return terminal;
	}

	public void setTerminal(AoiTerminal terminal) {
		this.terminal = terminal;
	}
}
